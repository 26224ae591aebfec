/*
 * Draws a line along the bottom edge of each visible row, skipping the adapter's last item, with
 * one shared Paint.
 */
package com.vk.im.ui.components.dialogs_list.vc_impl

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.support.v7.widget.RecyclerView

/** A hairline under every row but the last. */
class ItemDecorationDivider(context: Context) : RecyclerView.ItemDecoration() {
    /**
     * Display density is pixels per dp, so the stroke is one dp wide; at density 3.0 that is 3 px.
     */
    private val paint = Paint().apply { color = 0x1F000000; strokeWidth = context.resources.displayMetrics.density }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        for (i in 0 until parent.childCount) {
            val v = parent.getChildAt(i)
            // The row is skipped by its adapter position, not by its place among the visible
            // children. The line therefore never appears under the last message, even when other
            // rows are scrolled out.
            if (parent.getChildAdapterPosition(v) == state.itemCount - 1) continue
            c.drawLine(v.left.toFloat(), v.bottom.toFloat(), v.right.toFloat(), v.bottom.toFloat(), paint)
        }
    }
}
