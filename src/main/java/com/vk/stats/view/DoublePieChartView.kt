/*
 * Draws two adjacent pie slices with their sums and titles in a two-column header and, when
 * shouldDrawBars is set, one row per entry holding a title and two horizontal bars. addEntry adds
 * to two running sums and appends a DoublePack. layoutForWidth derives the pie rectangle, the bar
 * limit and the view height from the current packs and shortens their titles, so entries need to
 * be added before it runs. onDraw reads all of this, and reset keeps the old pack count so
 * hasDataChanged can compare sizes.
 */
package com.vk.stats.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Paint.Align
import android.graphics.Rect
import android.util.AttributeSet
import com.vk.core.ui.themes.VKThemeHelper
import com.vk.extensions.dpToPx
import com.vk.res.R
import me.grishka.appkit.utils.V

class DoublePieChartView : PieChartView {
    /**
     * The bar length for a value equal to maxPercent, set in layoutForWidth.
     */
    private var barMaxWidth: Int = 0
    /**
     * Half the width inside the side paddings, also used as the title column width and as part of
     * each bar's start offset.
     */
    private var radius: Int = 0
    /**
     * The header columns are centered at quarterWidth and at halfWidth plus quarterWidth, with the
     * divider line at halfWidth.
     */
    private var halfWidth: Int = 0
    private var quarterWidth: Int = 0

    private val textBounds = Rect()
    private val textPaint: Paint
    private val linePaint: Paint
    private val firstPaint: Paint
    private val secondPaint: Paint

    private val packs = ArrayList<DoublePack>()
    private var previousCount: Int = 0
    /**
     * The divisor for bar lengths; reset restores it to 100.
     */
    private var maxPercent = 100.0
    /**
     * Running sums of the value and totalValue arguments, which size the two slices and give the
     * header numbers.
     */
    private var firstPercent = 0.0
    private var secondPercent = 0.0

    private var firstPercentText: String? = null
    private var secondPercentText: String? = null
    var firstTitle = ""
    var secondTitle = ""
    /**
     * When false, onDraw stops after the header, and layoutForWidth drops the rows and 16 dp of
     * height.
     */
    var shouldDrawBars = true

    constructor(context: Context) : this(context, null, 0)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    init {
        firstPaint = Paint(Paint.ANTI_ALIAS_FLAG)
        secondPaint = Paint(Paint.ANTI_ALIAS_FLAG)
        textPaint = Paint(Paint.ANTI_ALIAS_FLAG)
        textPaint.color = VKThemeHelper.resolveColor(R.attr.text_muted)
        textPaint.textSize = context.resources.dpToPx(20f).toFloat()
        textPaint.textAlign = Align.LEFT

        linePaint = Paint()
        linePaint.color = VKThemeHelper.resolveColor(R.attr.separator_alpha)
    }

    /**
     * Scales a value against maxPercent, with a minimum of barHeight so that zero still shows a
     * short bar; for example, value 10, maxPercent 50 and barMaxWidth 200 give 40.
     */
    private fun barLength(value: Double): Int {
        if (maxPercent == 0.0 || value == 0.0) return barHeight.toInt()
        var result = (value * barMaxWidth / maxPercent).toInt()
        if (result < barHeight) result = barHeight.toInt()
        return result
    }

    /**
     * The value label starts textPadding after the bar end, with its baseline on the bar bottom,
     * drawn with secondaryTextPaint at the size onDraw restored.
     */
    private fun drawBar(canvas: Canvas, paint: Paint, value: Double, formatted: String, offset: Int, rowNumber: Int) {
        val startX = (horizontalPadding + radius + barStartGap).toFloat()
        val startY = (offset + getRowCenterOffset(rowNumber)).toFloat()
        val right = startX + barLength(value)
        val bottom = startY + barHeight
        genericRect.set(startX, startY, right, bottom)
        canvas.drawRoundRect(genericRect, cornerRadius.toFloat(), cornerRadius.toFloat(), paint)
        canvas.drawText(formatted, right + textPadding, bottom, secondaryTextPaint)
    }

    /**
     * Puts the two bars of a row around its middle: row 0 ends labelOffset/2 above the middle and
     * row 1 starts labelOffset/2 below it, leaving a labelOffset gap between them.
     */
    private fun getRowCenterOffset(rowNumber: Int): Int {
        return rowHeight / 2 + if (rowNumber == 0) -((labelOffset / 2 + barHeight).toInt()) else labelOffset / 2
    }

    /**
     * Clears the entries and sums but keeps colors and shouldDrawBars; previousCount is taken
     * before the clear.
     */
    override fun reset() {
        previousCount = packs.size
        packs.clear()
        firstTitle = ""
        secondTitle = ""
        maxPercent = 100.0
        firstPercent = 0.0
        secondPercent = 0.0
    }

    override fun layoutForWidth(width: Int) {
        radius = (width - horizontalPadding * 2) / 2
        // Leaves room after the bar for its value text by taking the padding, two bar heights and
        // the side padding off radius.
        barMaxWidth = (radius - textPadding - barHeight * 2 - horizontalPadding).toInt()
        val packsHeight = if (shouldDrawBars) rowHeight * packs.size else 0
        viewHeight = (headerHeight + packsHeight).toInt() + if (!shouldDrawBars) -resources.dpToPx(16f) else 0
        viewWidth = width

        halfWidth = width / 2
        quarterWidth = halfWidth / 2

        val half = piePaintStroke.strokeWidth
        val size = half + PieChartView.defaults.pieSize
        val startX = (width - size) / 2.0f
        pieRect.set(startX, pieTop - half / 2.0f, startX + size, pieTop + size - half / 2.0f)

        // Titles are shortened to fit into one column
        for (i in 0 until packs.size) {
            val pack = packs[i]
            // The shortened title is written back into the pack, so each layout pass shortens the
            // already shortened text again.
            pack.title = ellipsize(pack.title, radius)
        }
    }

    /**
     * value feeds the first slice and the first bar, and totalValue feeds the second; both labels
     * are formatted once here.
     */
    fun addEntry(title: String, value: Double, totalValue: Double) {
        firstPercent += value
        secondPercent += totalValue

        val formattedValue = df.format(value)
        val formattedTotal = df.format(totalValue)
        packs.add(DoublePack(title, value, totalValue, formattedValue, formattedTotal))
    }

    override fun hasDataChanged(): Boolean {
        return previousCount != packs.size
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        firstPaint.color = colors?.firstOrNull() ?: Color.WHITE
        secondPaint.color = colors?.getOrNull(1) ?: Color.BLACK

        firstPercentText = df.format(firstPercent)
        secondPercentText = df.format(secondPercent)

        // Negative sweeps run counter-clockwise from the top, and the second slice starts where
        // the first ends; for example, sums of 30 and 20 give sweeps of -108 and -72 degrees, the
        // second starting at -198.
        val sweepAngle1 = (-(firstPercent * 360 / 100.0)).toFloat()
        piePaint.color = colors?.firstOrNull() ?: Color.WHITE
        canvas.drawArc(pieRect, -90.0f, sweepAngle1, true, piePaint)
        // The outline is drawn only for a slice above 0.001.
        if (firstPercent > 0.001){
            canvas.drawArc(pieRect, -90.0f, sweepAngle1, true, piePaintStroke)
        }
        val sweepAngle2 = (-(360 * secondPercent / 100.0)).toFloat()
        piePaint.color = colors?.getOrNull(1) ?: Color.BLACK
        canvas.drawArc(pieRect, -90 + sweepAngle1, sweepAngle2, true, piePaint)
        if (secondPercent > 0.001){
            canvas.drawArc(pieRect, -90 + sweepAngle1, sweepAngle2, true, piePaintStroke)
        }
        // Each header number is centered in its half by subtracting half its measured width and
        // its left bearing.
        firstPercentText?.let {
            textPaint.getTextBounds(it, 0, it.length, textBounds)
            canvas.drawText(it, quarterWidth - textBounds.width() / 2.0f - textBounds.left, firstTextY, textPaint)
        }

        secondPercentText?.let {
            textPaint.getTextBounds(it, 0, it.length, textBounds)
            canvas.drawText(it, halfWidth + quarterWidth - textBounds.width() / 2.0f - textBounds.left, firstTextY, textPaint)
        }

        canvas.drawLine(halfWidth.toFloat(), pieBottom, halfWidth.toFloat(), pieBottom + lineLength, linePaint)


        // Titles use the larger size, which is set back to normalTextSize afterwards because
        // drawBar uses the same paint.
        secondaryTextPaint.textSize = secondaryTextSize
        secondaryTextPaint.getTextBounds(firstTitle, 0, firstTitle.length, textBounds)
        var textX = quarterWidth + titleGap - textBounds.width() / 2.0f - textBounds.left
        canvas.drawText(firstTitle, textX, secondTextY, secondaryTextPaint)
        canvas.drawCircle(textX - dotRadius - titleGap, secondTextY - dotRadius + textBounds.bottom / 2.0f, dotRadius, firstPaint)
        secondaryTextPaint.getTextBounds(secondTitle, 0, secondTitle.length, textBounds)
        textX = halfWidth + quarterWidth + titleGap - textBounds.width() / 2.0f - textBounds.left
        canvas.drawText(secondTitle, textX, secondTextY, secondaryTextPaint)
        canvas.drawCircle(textX - dotRadius - titleGap, secondTextY - dotRadius + textBounds.bottom / 2.0f, dotRadius, secondPaint)

        secondaryTextPaint.textSize = normalTextSize

        if (!shouldDrawBars) return

        for (p in 0 until packs.size) {
            val pack = packs[p]
            // Row p starts at headerHeight + rowHeight * p, and the title baseline is centered in
            // the row from the ascent and descent.
            val offset = (headerHeight + rowHeight * p).toInt()
            val y = (rowHeight / 2 - (normalTextPaint.descent() + normalTextPaint.ascent()) / 2).toInt()
            canvas.drawText(pack.title, 0, pack.title.length, horizontalPadding.toFloat(), (offset + y).toFloat(), normalTextPaint)
            if (pack.showFirstBar) {
                drawBar(canvas, firstPaint, pack.percent1, pack.percent1Title, offset, 0)
            }
            if (pack.showSecondBar) {
                drawBar(canvas, secondPaint, pack.percent2, pack.percent2Title, offset, 1)
            }
        }
    }

    fun setMaxPercent(maxPercent: Double) {
        this.maxPercent = maxPercent
    }

    companion object {
        private val rowHeight = V.a(56.0f)!!
        private val barHeight = V.a(8.0f).toFloat()
        private val dotRadius = V.a(6.0f).toFloat()
        private val horizontalPadding = V.a(16.0f)!!
        private val textPadding = V.a(8.0f)!!
        private val labelOffset = V.a(12.0f)!!
        private val cornerRadius = V.a(8.0f)!!
        private val titleGap = V.a(8.0f)!!
        private val lineLength = V.a(48.0f)!!
        private val headerPad = V.a(28.0f)!!
        private val pieTop = V.a(12.0f).toFloat()
        private val pieBottom = pieTop + PieChartView.defaults.pieSize + V.a(24.0f)
        private val textGap = V.a(24.0f)!!
        /**
         * The height of everything above the rows: the pie area, the header padding and the
         * divider length.
         */
        private val headerHeight = lineLength + headerPad + pieBottom
        private val barStartGap = V.a(4.0f)!!
        private val secondaryTextSize = V.a(14.0f).toFloat()
        private val normalTextSize = V.a(12.0f).toFloat()

        private val firstTextY = pieBottom + textGap - V.a(5.0f)

        private val secondTextY = pieBottom + textGap + V.a(20.0f)
    }
}
