// Stand-in for the chart library's pie data set (com.db.chart, not served).
package com.db.chart.c;

public class PieSet extends ChartSet {
    public PieSet(String name, String[] labels, float[] values) {
        super(name, labels, values);
    }
}
