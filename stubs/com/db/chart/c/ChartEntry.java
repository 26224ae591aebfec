// Stands in for the chart library's data point (com.db.chart, not served by any registry):
// a label and a value, read as c() and d() by the callers.
package com.db.chart.c;

public class ChartEntry {
    private final String label;
    private final float value;

    public ChartEntry(String label, float value) {
        this.label = label;
        this.value = value;
    }

    /** The label. */
    public String c() {
        return label;
    }

    /** The value. */
    public float d() {
        return value;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ChartEntry && value == ((ChartEntry) o).value
                && (label == null ? ((ChartEntry) o).label == null : label.equals(((ChartEntry) o).label));
    }

    @Override
    public int hashCode() {
        return (label == null ? 0 : label.hashCode()) * 31 + Float.floatToIntBits(value);
    }
}
