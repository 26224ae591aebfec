// Stands in for the chart library's data set (com.db.chart, not served by any registry), with the
// short member names its callers use: a (name), entries, max, a() (entries), g() (total), e() (shown).
package com.db.chart.c;

import java.util.ArrayList;

public abstract class ChartSet {
    /** The set's name. */
    public String a;
    public final ArrayList<ChartEntry> entries = new ArrayList<>();
    /** The entry with the largest value; null while the set is empty. */
    public ChartEntry max;
    private boolean visible = true;

    protected ChartSet(String name, String[] labels, float[] values) {
        a = name;
        for (int i = 0; i < values.length; i++) {
            ChartEntry e = new ChartEntry(labels[i], values[i]);
            entries.add(e);
            if (max == null || e.d() > max.d()) max = e;
        }
    }

    public ArrayList<ChartEntry> a() {
        return entries;
    }

    /** The sum of the values. */
    public float g() {
        float total = 0;
        for (ChartEntry e : entries) total += e.d();
        return total;
    }

    /** Whether the set is shown and has entries. */
    public boolean e() {
        return visible && !entries.isEmpty();
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    @Override
    public boolean equals(Object o) {
        return o != null && o.getClass() == getClass() && entries.equals(((ChartSet) o).entries)
                && (a == null ? ((ChartSet) o).a == null : a.equals(((ChartSet) o).a));
    }

    @Override
    public int hashCode() {
        return entries.hashCode();
    }
}
