/*
 * Lays out a fixed set of cells from a ZhukovAdapter in rows of at most two. setAdapter links the
 * adapter to the layout and calls rebuild. rebuild returns old holders to the pool, takes or
 * creates a holder per item, adds its view and binds it with row-edge flags; the adapter's
 * notifyDataSetChanged runs the same rebuild. onMeasure sizes each row from the adapter's item
 * sizes, and onLayout places cells left to right from those measurements. Holders are reused
 * across layouts that share one ZhukovVhPool.
 */
package com.vk.im.ui.views.image_zhukov

import android.content.Context
import android.util.AttributeSet
import android.util.SparseArray
import android.view.View
import android.view.ViewGroup
import java.util.ArrayDeque

/** A cell of a [ZhukovLayout]. */
open class ZhukovViewHolder(@JvmField val itemView: View) {
    /**
     * Set by the layout when the holder is created; the pool files the holder under this type.
     */
    @JvmField var viewType = 0
}

/** The size a cell asks for; the layout fits the cells to its width. */
class ZhukovItemSize {
    @JvmField var width = 0
    @JvmField var height = 0
}

/** Cells of the layouts that share it, kept by view type for reuse. */
class ZhukovVhPool {
    /**
     * One stack per view type, made on the first put.
     */
    private val pools = SparseArray<ArrayDeque<ZhukovViewHolder>>()

    /**
     * Null when no holder of that type is free; the newest one put comes out first.
     */
    fun get(viewType: Int): ZhukovViewHolder? = pools.get(viewType)?.poll()

    fun put(holder: ZhukovViewHolder) {
        (pools.get(holder.viewType) ?: ArrayDeque<ZhukovViewHolder>().also { pools.put(holder.viewType, it) }).push(holder)
    }
}

/** Feeds cells to a [ZhukovLayout]. */
abstract class ZhukovAdapter<VH : ZhukovViewHolder> {
    /**
     * Set by ZhukovLayout.setAdapter; until then notifyDataSetChanged does nothing.
     */
    internal var layout: ZhukovLayout? = null

    abstract fun getItemCount(): Int
    abstract fun getItemViewType(position: Int): Int
    abstract fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH
    /**
     * Writes into dst, which the layout reuses for every call.
     */
    abstract fun getItemSize(position: Int, dst: ZhukovItemSize)
    abstract fun onBindViewHolder(holder: VH, position: Int)
    abstract fun onBindCorners(holder: VH, isStart: Boolean, isEnd: Boolean, isTop: Boolean, isBottom: Boolean)

    fun notifyDataSetChanged() {
        layout?.rebuild()
    }

    @Suppress("UNCHECKED_CAST")
    internal fun bind(holder: ZhukovViewHolder, position: Int, isStart: Boolean, isEnd: Boolean, isTop: Boolean, isBottom: Boolean) {
        // The cast is unchecked, so every holder filed under a view type in a shared pool must be
        // of the class the binding adapter creates for that type.
        onBindViewHolder(holder as VH, position)
        onBindCorners(holder, isStart, isEnd, isTop, isBottom)
    }
}

/**
 * Lays out cells in rows of two (a single one or the odd last one takes the whole row), each row as
 * high as its cells' aspect asks at that width.
 */
class ZhukovLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : ViewGroup(context, attrs) {
    private var pool = ZhukovVhPool()
    private var adapter: ZhukovAdapter<*>? = null
    private val holders = ArrayList<ZhukovViewHolder>()
    private val size = ZhukovItemSize()

    /**
     * Holders already shown go to the new pool on the next rebuild.
     */
    fun setPools(pool: ZhukovVhPool) {
        this.pool = pool
    }

    fun setAdapter(adapter: ZhukovAdapter<*>) {
        this.adapter = adapter
        adapter.layout = this
        rebuild()
    }

    fun getViewHolderAt(index: Int): ZhukovViewHolder = holders[index]

    internal fun rebuild() {
        // All current holders go back to the pool before the views are removed and rebuilt.
        holders.forEach { pool.put(it) }
        holders.clear()
        removeAllViews()
        val a = adapter ?: return
        val count = a.getItemCount()
        for (i in 0 until count) {
            val type = a.getItemViewType(i)
            // A pooled holder is reused as is; only new ones get their view type set here.
            val holder = pool.get(type) ?: a.onCreateViewHolder(this, type).also { it.viewType = type }
            holders += holder
            addView(holder.itemView)
            val row = i / 2
            // With 3 items, item 0 is start and top, and item 1 is end and top. Item 2, alone in
            // row 1, is start, end and bottom.
            val single = count == 1 || (i == count - 1 && i % 2 == 0)
            a.bind(holder, i, i % 2 == 0, single || i % 2 == 1, row == 0, row == (count - 1) / 2)
        }
        requestLayout()
    }

    private fun rowHeight(width: Int, first: Int, cols: Int): Int {
        var h = 0
        for (i in first until first + cols) {
            // adapter!! holds because children exist only after a rebuild with an adapter.
            adapter!!.getItemSize(i, size)
            // Keeps each cell's aspect at its column width in integer math: width 1000, two
            // columns and 400x300 give 500*300/400 = 375. A zero width gives a square, and the
            // tallest cell sets the row height.
            h = Math.max(h, if (size.width > 0) width / cols * size.height / size.width else width / cols)
        }
        return h
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val width = MeasureSpec.getSize(widthMeasureSpec)
        var height = 0
        var i = 0
        while (i < childCount) {
            // Two columns while at least two children remain, so an odd last child stands alone,
            // matching the flags in rebuild.
            val cols = if (childCount - i >= 2 && childCount > 1) 2 else 1
            val h = rowHeight(width, i, cols)
            for (j in i until i + cols) {
                // Each cell gets exactly width/cols, so an odd width loses a pixel: 1001 gives two
                // cells of 500.
                getChildAt(j).measure(MeasureSpec.makeMeasureSpec(width / cols, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY))
            }
            height += h
            i += cols
        }
        setMeasuredDimension(width, height)
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        var top = 0
        var i = 0
        while (i < childCount) {
            val cols = if (childCount - i >= 2 && childCount > 1) 2 else 1
            var left = 0
            for (j in i until i + cols) {
                val c = getChildAt(j)
                c.layout(left, top, left + c.measuredWidth, top + c.measuredHeight)
                left += c.measuredWidth
            }
            // Both cells of a row share its height, so the first one's height advances to the next
            // row.
            top += getChildAt(i).measuredHeight
            i += cols
        }
    }
}
