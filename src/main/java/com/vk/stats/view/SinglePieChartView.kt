/*
 * Draws a pie with one slice per entry and, below it, one row per entry with a title, the total
 * value, a track bar with a colored fill, and the percentage at the right edge. addEntry shortens
 * and formats an entry, can insert it in descending order, and tracks the largest percentage.
 * layoutForWidth derives the track width, the pie rectangle and the view height. onDraw walks the
 * packs in list order, so each slice, fill and color stay matched by index.
 */
package com.vk.stats.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.support.v4.content.ContextCompat
import android.util.AttributeSet
import com.vk.core.util.StringUtils
import com.vk.res.R
import me.grishka.appkit.utils.V

class SinglePieChartView : PieChartView {
    /**
     * The track length left after the paddings, the title, label and total columns, and two dot
     * radii.
     */
    private var barMaxWidth: Int = 0

    private val textBounds = Rect()
    private val barPaint: Paint
    private val valuePaint: Paint

    private val packs = ArrayList<SinglePack>()
    private var previousCount: Int = 0
    /**
     * The largest percentage added since reset, read by adjustPercent.
     */
    private var maxPercent = 0.0

    constructor(context: Context) : this(context, null, 0)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    init {
        valuePaint = Paint(Paint.ANTI_ALIAS_FLAG)
        barPaint = Paint(Paint.ANTI_ALIAS_FLAG)

        barPaint.color = ContextCompat.getColor(context, R.color.overlay)
    }

    /**
     * Returns the first index holding a smaller percentage, which keeps the list descending, and
     * equal values go after existing ones; for example, with 50, 30 and 10, adding 30 returns 2
     * and adding 5 returns 3.
     */
    private fun indexForPercent(percent: Double): Int {
        for (i in packs.indices) {
            val pack = packs[i]
            if (percent > pack.percentage) return i
        }
        return packs.size
    }

    /**
     * When the largest entry is below 80, every fill is lengthened by 10 points; for example, 20
     * then fills 30% of the track.
     */
    private fun adjustPercent(percent: Double): Double {
        return if (maxPercent < 80) percent + 10 else percent
    }

    /**
     * Colors repeat in order, so with 5 colors index 7 uses the third; without colors, every slice
     * is white.
     */
    private fun colorAt(index: Int): Int {
        if (colors == null) return Color.WHITE
        return colors!![index % colors!!.size]
    }

    /**
     * Saves the old size for hasDataChanged before clearing.
     */
    override fun reset() {
        previousCount = packs.size
        packs.clear()
        maxPercent = 0.0
    }

    override fun layoutForWidth(width: Int) {
        barMaxWidth = width - horizontalPadding * 2 - titleWidth - labelWidth - totalWidth - dotRadius * 2
        val half = piePaintStroke.strokeWidth
        val size = half + PieChartView.defaults.pieSize
        val startX = (width - size) / 2.0f
        pieRect.set(startX, topOffset - half / 2.0f, startX + size, topOffset + size - half / 2.0f)
        viewWidth = width
        // The height is the header plus one rowHeight per pack, so entries must be in place before
        // layout.
        viewHeight = rowHeight * packs.size + headerHeight
    }

    /**
     * Without sort, entries keep call order; the title is shortened to titleWidth here, and
     * totalValue is cut to an Int before formatting.
     */
    fun addEntry(title: String, percent: Double, totalValue: Double, sort: Boolean = false) {
        val offset = if (sort) indexForPercent(percent) else packs.size
        val formattedTitle = ellipsize(title, titleWidth)
        val formattedPercent = df.format(percent)
        val formattedValue = StringUtils.formatNumber(totalValue.toInt())
        val pack = SinglePack(percent, formattedTitle, formattedPercent, formattedValue)
        packs.add(offset, pack)
        if (percent > maxPercent) {
            maxPercent = percent
        }
    }

    override fun hasDataChanged(): Boolean {
        return previousCount != packs.size
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        var offset = -90.0f
        for (p in 0 until packs.size) {
            val pack = packs[p]
            val color = colorAt(p)
            // Slices go counter-clockwise from the top, each starting where the previous one
            // ended; for example, 25% is a sweep of -90 degrees.
            val angle = (-(360 * pack.percentage / 100.0)).toFloat()
            piePaint.color = color
            canvas.drawArc(pieRect, offset, angle, true, piePaint)
            canvas.drawArc(pieRect, offset, angle, true, piePaintStroke)
            offset += angle

            val top = headerHeight + rowHeight * p
            val y = top + (rowHeight / 2 - (normalTextPaint.descent() + normalTextPaint.ascent()) / 2).toInt()
            val barX = (horizontalPadding + titleWidth + labelWidth + gap).toFloat()
            val barY = (top + rowHeight / 2 - barHeight / 2).toFloat()
            canvas.drawText(pack.title, 0, pack.title.length, horizontalPadding.toFloat(), y.toFloat(), normalTextPaint)
            secondaryTextPaint.getTextBounds(pack.totalTitle, 0, pack.totalTitle.length, textBounds)
            // The total is right-aligned to the end of the label column, and the percentage below
            // is right-aligned to the right padding.
            val x = horizontalPadding + titleWidth + labelWidth - textBounds.width() - textBounds.left
            canvas.drawText(pack.totalTitle, x.toFloat(), (barY + barHeight).toFloat(), secondaryTextPaint)
            // The full track is drawn first, then the colored fill over it, widened to at least
            // barHeight.
            genericRect.set(barX, barY, barX + barMaxWidth, barY + barHeight)
            canvas.drawRoundRect(genericRect, cornerRadius.toFloat(), cornerRadius.toFloat(), barPaint)
            valuePaint.color = color

            val barWidth = (adjustPercent(pack.percentage) * barMaxWidth / 100.0).toInt()
            genericRect.set(barX, barY, barX + if (barWidth < barHeight) barHeight else barWidth, barY + barHeight)
            canvas.drawRoundRect(genericRect, cornerRadius.toFloat(), cornerRadius.toFloat(), valuePaint)

            secondaryTextPaint.getTextBounds(pack.percentTitle, 0, pack.percentTitle.length, textBounds)
            val valueX = viewWidth - textBounds.width() - textBounds.left - horizontalPadding
            canvas.drawText(pack.percentTitle, valueX.toFloat(), (barY + barHeight).toFloat(), secondaryTextPaint)
        }
    }

    class SinglePack(val percentage: Double, val title: CharSequence, val percentTitle: String, val totalTitle: String) {

        override fun equals(other: Any?): Boolean {
            if (this === other) return true

            if (other !is SinglePack) return false

            // compareTo treats NaN as equal to itself and 0.0 as different from -0.0, which
            // matches the bit-based Double hashCode below.
            return percentage.compareTo(other.percentage) == 0
                    && title == other.title
                    && percentTitle == other.percentTitle
                    && totalTitle == other.totalTitle
        }

        override fun hashCode(): Int {
            var result = percentage.hashCode()
            result = 31 * result + title.hashCode()
            result = 31 * result + percentTitle.hashCode()
            result = 31 * result + totalTitle.hashCode()
            return result
        }

        override fun toString(): String {
            return "Pack(percentage=" + percentage + ", title=" + title + ", percentTitle=" + percentTitle + ", totalTitle=" + totalTitle + ")"
        }
    }

    companion object {
        private val rowHeight = V.a(44.0f)!!
        private val barHeight = V.a(8.0f)!!
        private val dotRadius = V.a(8.0f)!!
        private val cornerRadius = V.a(6.0f)!!
        private val labelWidth = V.a(36.0f)!!
        private val gap = V.a(8.0f)!!
        private val titleWidth = V.a(124.0f)!!
        private val totalWidth = V.a(40.0f)!!
        private val horizontalPadding = V.a(16.0f)!!
        private val topOffset = V.a(12.0f).toFloat()
        private val headerGap = V.a(12.0f)!!
        /**
         * The pie area: the top offset, the pie size and the gap before the rows.
         */
        private val headerHeight = (topOffset + PieChartView.defaults.pieSize + headerGap).toInt()
    }
}
