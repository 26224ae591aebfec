// Stand-in for the chart library's line data set (com.db.chart, not served).
package com.db.chart.c;

public class LineSet extends ChartSet {
    public LineSet(String name, String[] labels, float[] values) {
        super(name, labels, values);
    }
}
