package com.vk.stats.view

import android.content.Context
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.text.TextPaint
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import com.vk.core.util.Screen
import java.text.DecimalFormat

/**
 * The base of the pie charts: shared paints and rectangles; a subclass lays itself out for a width
 * ([layoutForWidth] sets [viewWidth] and [viewHeight]) and draws itself.
 */
abstract class PieChartView(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : View(context, attrs, defStyleAttr) {

    var colors: IntArray? = null
    protected val pieRect = RectF()
    protected val genericRect = RectF()
    protected val piePaint = Paint(Paint.ANTI_ALIAS_FLAG)
    protected val piePaintStroke = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        color = Color.WHITE
        strokeWidth = Screen.dp(2).toFloat()
    }
    protected val secondaryTextPaint = TextPaint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.GRAY
        textSize = Screen.dp(13).toFloat()
    }
    protected val normalTextPaint = TextPaint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.BLACK
        textSize = Screen.dp(15).toFloat()
    }
    protected val df = DecimalFormat("0.#'%'")
    protected var viewWidth = 0
    protected var viewHeight = 0

    abstract fun reset()

    abstract fun layoutForWidth(width: Int)

    abstract fun hasDataChanged(): Boolean

    /** The text cut with an ellipsis to fit the width. */
    protected fun ellipsize(text: CharSequence, width: Int): CharSequence =
        TextUtils.ellipsize(text, normalTextPaint, width.toFloat(), TextUtils.TruncateAt.END)

    /** The entries changed: lays out again and redraws. */
    fun update() {
        if (width > 0) layoutForWidth(width)
        requestLayout()
        invalidate()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val w = MeasureSpec.getSize(widthMeasureSpec).takeIf { it > 0 } ?: resources.displayMetrics.widthPixels
        layoutForWidth(w)
        setMeasuredDimension(viewWidth, viewHeight)
    }

    companion object {
        @JvmStatic
        val defaults = PieChartDefaults()

        /** The pie's diameter. */
        @JvmStatic
        fun getPieSize(): Int = Screen.dp(160)
    }
}
