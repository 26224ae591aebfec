/*
 * Holds one statistics chart: a title, type, tag, a list of chart sets, an interval and derived
 * total, min and max values, and moves it through the stream serializer. Callers set min, max and
 * total with computeTotals or updateMax; both set min to 0, computeTotals only when some set has
 * entries. CREATOR reads fields in the same order writeToSerializer writes them and builds LineSet
 * objects for LINEAR charts and PieSet for the other types. Selection changes only through
 * setSelection.
 */
package com.vk.dto.stats

import com.db.chart.c.ChartSet
import com.db.chart.c.LineSet
import com.db.chart.c.PieSet
import com.vk.core.serialize.Serializer
import com.vk.core.util.AppContextHolder

class ChartItem(val title: String, val type: Type, val tag: Tag, val sets: ArrayList<ChartSet>, var interval: Interval = Interval.day) : Serializer.StreamParcelableAdapter() {

    enum class Type {
        LINEAR,
        PIE,
        DOUBLE_PIE
    }

    /** The period that one chart point covers; stored by name. */
    enum class Interval {
        day,
        week,
        month
    }

    /**
     * Only computeTotals adds to this, once per non-empty set, and it never resets it first.
     */
    var total: Int = 0
    // Half-range sentinels until real bounds are computed
    var min = Integer.MAX_VALUE / 2
    var max = Integer.MIN_VALUE / 2
    var selected: Boolean = false
        private set
    /**
     * Stays -1 whenever selected is false.
     */
    var selectedIndex: Int = -1
        private set

    /**
     * Resolves the title from a string resource, so AppContextHolder.context must already be set.
     */
    constructor(resId: Int, type: Type, key: Tag, sets: ArrayList<ChartSet>, period: ChartItem.Interval = ChartItem.Interval.day) :
            this(AppContextHolder.context.getString(resId), type, key, sets, period)

    /**
     * Each set is written as its name, its entry count, then one label and value per entry; for
     * example a set with 2 entries writes a string, the int 2, then string, float, string, float.
     */
    override fun writeToSerializer(s: Serializer) {
        s.writeString(title)
        s.writeString(type.name)
        s.writeString(tag.name)
        s.writeInt(sets.size)
        for (set in sets) {
            s.writeString(set.a)
            s.writeInt(set.entries.size)
            for (value in set.entries) {
                s.writeString(value.c())
                s.writeFloat(value.d())
            }
        }
        s.writeString(interval.name)
        s.writeInt(total)
        s.writeInt(min)
        s.writeInt(max)
    }

    fun setSelection(selected: Boolean, selectedIndex: Int) {
        this.selected = selected
        // A deselect drops the index, so setSelection(false, 3) stores -1.
        this.selectedIndex = if (selected) selectedIndex else -1
    }

    fun isFirstSetSmall(): Boolean {
        // Returns false when there are no sets; 15 entries gives true and 16 gives false.
        return sets.isNotEmpty() && sets[0].entries.size <= 15
    }

    /**
     * Because max starts at Integer.MIN_VALUE / 2, the first non-empty set's peak replaces it;
     * peaks of 4.7 and 9.2 give max 9 after truncation. Empty sets are skipped, and returning this
     * allows chaining.
     */
    fun computeTotals(): ChartItem {
        sets.forEach { set ->
            if (set.entries.isNotEmpty()) {
                min = 0
                max = Math.max(set.max.d().toInt(), max)
                total += set.g().toInt()
            }
        }
        return this
    }

    // Takes the maximum of the set with the highest peak; sets failing e() count as 0
    fun updateMax() {
        min = 0
        var out: ChartSet? = null
        var outMax = 0
        val iter = sets.iterator()
        if (iter.hasNext()) {
            val first = iter.next()
            out = first
            outMax = if (first.e()) first.max.d().toInt() else 0
            while (iter.hasNext()) {
                val e = iter.next()
                val currentMax = if (e.e()) e.max.d().toInt() else 0
                if (outMax < currentMax) {
                    out = e
                    outMax = currentMax
                }
            }
        }
        // With no sets, out stays null and max keeps its old value; otherwise the chosen set's max
        // is read again without the e() check.
        max = out?.max?.d()?.toInt() ?: max
    }

    /**
     * Uses the same five fields as equals; total, min, max and selection are left out.
     */
    override fun hashCode() =
            (((title.hashCode() * 31 + type.hashCode()) * 31 + tag.hashCode()) * 31 + sets.hashCode()) * 31 + interval.hashCode()

    override fun equals(other: Any?) = when {
        this === other -> true
        other !is ChartItem -> false
        title != other.title || type != other.type || tag != other.tag || sets != other.sets || interval != other.interval -> false
        else -> true
    }

    override fun toString() = "ChartItem(title=$title, type=$type, tag=$tag, sets=$sets, interval=$interval)"

    companion object {

        @JvmField val CREATOR = object : Serializer.Creator<ChartItem>{
            override fun createFromSerializer(s: Serializer): ChartItem {
                // A null string fails the !! check, and an unknown name makes valueOf throw
                // IllegalArgumentException.
                val title = s.readString()!!
                val type = Type.valueOf(s.readString()!!)
                val userTag = Tag.valueOf(s.readString()!!)

                val count = s.readInt()
                val sets = ArrayList<ChartSet>(count)
                for (i in 0 until count) {
                    val setName = s.readString()
                    val pairs = s.readInt()

                    // Entries are stored as interleaved label/value pairs
                    val labels = arrayOfNulls<String>(pairs)
                    val values = FloatArray(pairs)
                    for (j in 0 until pairs) {
                        labels[j] = s.readString()
                        values[j] = s.readFloat()
                    }

                    sets += when (type) {
                        // DOUBLE_PIE goes to the else branch and is rebuilt as a PieSet, like PIE;
                        // a null set name becomes an empty string.
                        Type.LINEAR -> LineSet(setName?:"", labels, values)
                        else -> PieSet(setName?:"", labels, values)
                    }
                }
                val interval = s.readString()!!.let { ChartItem.Interval.valueOf(it) }
                val item = ChartItem(title, type, userTag, sets, interval)
                // Stored totals are restored directly instead of being recomputed from the sets.
                item.total = s.readInt()
                item.min = s.readInt()
                item.max = s.readInt()

                return item
            }
            override fun newArray(size: Int) = arrayOfNulls<ChartItem>(size)
        }
    }
}
