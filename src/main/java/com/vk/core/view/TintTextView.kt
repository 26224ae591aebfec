package com.vk.core.view

import android.content.Context
import android.graphics.PorterDuff
import android.util.AttributeSet
import android.widget.TextView

/**
 * A TextView whose compound drawables can be tinted with one colour.
 */
class TintTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : TextView(context, attrs) {

    fun setDrawableTint(color: Int) {
        for (drawable in compoundDrawables) {
            drawable?.mutate()?.setColorFilter(color, PorterDuff.Mode.SRC_IN)
        }
    }
}
