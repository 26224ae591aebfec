/*
 * Lays out a horizontal row of circular avatar views for a list of members, showing at most three
 * avatars plus an optional "+N" circle for the rest. setMembers rebuilds the children and reuses
 * AvatarView instances through a queue. Each child gets a CircleDrawable background in strokeColor
 * and padding of strokeWidth, which forms a ring around its content. onMeasure sizes every child
 * as a square of iconSize plus twice strokeWidth, and onLayout places the children left to right
 * with offset between neighbours. Style setters restyle existing children in place, while geometry
 * setters request a new layout.
 */
package com.vk.im.ui.views.avatars

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import com.vk.im.engine.models.Member
import com.vk.im.engine.models.ProfilesSimpleInfo
import com.vk.im.ui.R
import com.vk.im.ui.drawables.CircleDrawable
import java.util.LinkedList
import java.util.Queue

class StackAvatarView : ViewGroup {
    var strokeColor: Int = Color.BLACK
        set(value) {
            field = value
            applyStyleToChildren()
        }
    var extraColor: Int = Color.GRAY
        set(value) {
            field = value
            applyStyleToChildren()
            // This also reaches into the "+N" FrameLayout to recolour its inner TextView circle;
            // AvatarView children fail the FrameLayout cast and are skipped.
            for (index in 0 until childCount) {
                ((getChildAt(index) as? FrameLayout)?.getChildAt(0)?.background as? CircleDrawable)?.setColor(value)
            }
        }
    /**
     * When true, getChildDrawingOrder draws the last child first, so earlier avatars sit on top
     * wherever children overlap.
     */
    var reverseDrawingOrder: Boolean = true
        set(value) {
            field = value
            refresh()
        }
    var useExtraView: Boolean = true
        set(value) {
            field = value
            refresh()
        }
    var iconSize = 0
        set(value) {
            field = value
            refresh()
        }
    var offset = 0
        set(value) {
            field = value
            refresh()
        }
    var strokeWidth = 0
        set(value) {
            field = value
            applyStyleToChildren()
        }
    /**
     * setMembers puts the AvatarView children it removes here, and obtainAvatarView takes from
     * this queue before creating new views.
     */
    private val recycledViews: Queue<AvatarView> = LinkedList()

    @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0): super(context, attrs, defStyleAttr) {
        setChildrenDrawingOrderEnabled(true)
        // Each setter below runs its side effect here too, but there are no children yet, so only
        // requestLayout and invalidate have any work.
        context.obtainStyledAttributes(attrs, R.styleable.StackAvatarView, defStyleAttr, 0).apply {
            iconSize = getDimensionPixelSize(R.styleable.StackAvatarView_vkim_iconSize, 0)
            offset = getDimensionPixelSize(R.styleable.StackAvatarView_vkim_iconOffset, 0)
            strokeWidth = getDimensionPixelSize(R.styleable.StackAvatarView_vkim_strokeWidth, 0)
            strokeColor = getColor(R.styleable.StackAvatarView_vkim_strokeColor, Color.BLACK)
            extraColor = getColor(R.styleable.StackAvatarView_vkim_extraColor, Color.GRAY)
            // The XML defaults differ from the property defaults: without these attributes,
            // useExtraView and reverseDrawingOrder both end up false, and only a drawingOrder
            // value of 1 turns on reversal.
            useExtraView = getBoolean(R.styleable.StackAvatarView_vkim_useExtraView, false)
            reverseDrawingOrder = getInt(R.styleable.StackAvatarView_vkim_drawingOrder, 0) == 1

            recycle()
        }
    }

    private fun refresh() {
        requestLayout()
        invalidate()
    }

    private fun applyStyle(view: View) {
        (view.background as CircleDrawable).setColor(strokeColor)
        view.setPadding(strokeWidth, strokeWidth, strokeWidth, strokeWidth)
    }

    private fun applyStyleToChildren() {
        for (index in 0 until childCount) {
            applyStyle(getChildAt(index))
        }
    }

    private fun recycleChildren() {
        for (index in 0 until childCount) {
            val child = getChildAt(index)
            // Only AvatarView children are kept for reuse; the "+N" FrameLayout is dropped and
            // rebuilt on each call.
            if (child is AvatarView) {
                recycledViews.offer(child)
            }
        }
    }

    private fun obtainAvatarView(): AvatarView {
        return recycledViews.poll() ?: createAvatarView()
    }

    private fun createAvatarView(): AvatarView {
        return AvatarView(context).apply {
            setBackground(CircleDrawable(strokeColor))
        }
    }

    fun setMembers(list: List<Member>, info: ProfilesSimpleInfo) {
        recycleChildren()
        removeAllViews()

        // Each call clears and rebuilds all children, and at most three members get an avatar, in
        // list order.
        list.asSequence().take(3).forEach { member ->
            val iconView = obtainAvatarView()
            addView(iconView, LayoutParams(iconSize, iconSize))
            applyStyle(iconView)
            iconView.bind(member, info)
        }

        // For example, five members give three avatars and a circle reading "+2", while exactly
        // three members give no extra circle.
        if (useExtraView && list.size > 3) {
            val textView = TextView(context)

            // The outer FrameLayout carries the strokeColor ring like the avatars do, and the
            // TextView inside it fills the padded area with an extraColor circle.
            FrameLayout(context).apply {
                background = CircleDrawable(strokeColor)
                applyStyle(this)
                addView(textView)
                this@StackAvatarView.addView(this, ViewGroup.LayoutParams(iconSize, iconSize))
            }

            textView.apply {
                background = CircleDrawable(extraColor)
                gravity = Gravity.CENTER
                text = "+${list.size - 3}"
                typeface = Typeface.create(context.getString(R.string.fontRobotoMedium), Typeface.NORMAL)
                // Text is sized from iconSize, so 40 px icons give 16 px text, and it is drawn in
                // strokeColor.
                setTextSize(TypedValue.COMPLEX_UNIT_PX, iconSize / 2.5f)
                setTextColor(strokeColor)
            }
        }
    }

    override fun getChildDrawingOrder(childCount: Int, drawingIndex: Int): Int {
        return if (reverseDrawingOrder) {
            // With three children, drawing indexes 0, 1 and 2 map to children 2, 1 and 0.
            childCount - drawingIndex - 1
        } else {
            drawingIndex
        }
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        val paddingLeft = paddingLeft
        val paddingTop = paddingTop

        var offsetX = paddingLeft
        val offsetY = paddingTop
        for (index in 0 until childCount) {
            getChildAt(index).apply {
                layout(offsetX, offsetY, offsetX + measuredWidth, offsetY + measuredHeight)
                // This uses the right edge of the child just placed, so the next child starts
                // offset pixels after it.
                offsetX = right + offset
            }
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val paddingStart = paddingLeft
        val paddingEnd = paddingRight
        val paddingTop = paddingTop
        val paddingBottom = paddingBottom
        // Every child is forced to this exact square whatever size it would otherwise want.
        val size = iconSize + strokeWidth * 2
        val childWidthMeasureSpec = View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.EXACTLY)
        val childHeightMeasureSpec = View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.EXACTLY)
        for (index in 0 until childCount) {
            getChildAt(index).measure(childWidthMeasureSpec, childHeightMeasureSpec)
        }

        // For example, iconSize 40, strokeWidth 2, offset 4 and three children give 44*3 + 4*2 =
        // 140 plus horizontal padding; the parent's measure specs are not consulted.
        val width = paddingStart + paddingEnd + size * childCount + offset * Math.max(0, childCount - 1)
        val height = paddingTop + paddingBottom + size
        setMeasuredDimension(width, height)
    }

    companion object
}
