package com.dalsaza.lite.ui

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView

/**
 * A text with a small picture laid over its start (an arrow, an icon).
 */
class OverlayTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : TextView(context, attrs) {
    fun setOverlay(drawableRes: Int) = setCompoundDrawablesWithIntrinsicBounds(drawableRes, 0, 0, 0)
}
