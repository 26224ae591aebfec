// Stand-in for the chart library's data set (com.db.chart, not served): a named list of entries.
// Under the names the callers use: field a is the name, a() the entries, g() the sum of the values,
// e() whether the set is shown, getMax() the entry with the largest value.
package com.db.chart.c;

import java.util.ArrayList;
import java.util.List;

public abstract class ChartSet {
    public String a;
    private final ArrayList<ChartEntry> entries = new ArrayList<>();
    private boolean visible = true;

    protected ChartSet(String name, String[] labels, float[] values) {
        a = name;
        for (int i = 0; i < values.length; i++) entries.add(new ChartEntry(labels[i], values[i]));
    }

    public ArrayList<ChartEntry> getEntries() {
        return entries;
    }

    public List<ChartEntry> a() {
        return entries;
    }

    public float g() {
        float sum = 0;
        for (ChartEntry e : entries) sum += e.d();
        return sum;
    }

    public boolean e() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    /** The entry with the largest value (null when there is none). */
    public ChartEntry getMax() {
        ChartEntry max = null;
        for (ChartEntry e : entries) if (max == null || e.d() > max.d()) max = e;
        return max;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof ChartSet) || o.getClass() != getClass()) return false;
        ChartSet s = (ChartSet) o;
        if (!java.util.Objects.equals(a, s.a) || s.entries.size() != entries.size()) return false;
        for (int i = 0; i < entries.size(); i++) {
            if (!java.util.Objects.equals(entries.get(i).c(), s.entries.get(i).c()) || entries.get(i).d() != s.entries.get(i).d()) return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        return java.util.Objects.hash(a, entries.size());
    }
}
