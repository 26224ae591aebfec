// Stand-in for the chart library's entry (com.db.chart, not served): one labelled value; c() is the
// label and d() the value, under the names the callers use.
package com.db.chart.c;

public class ChartEntry {
    private final String label;
    private final float value;

    public ChartEntry(String label, float value) {
        this.label = label;
        this.value = value;
    }

    public String c() {
        return label;
    }

    public float d() {
        return value;
    }
}
