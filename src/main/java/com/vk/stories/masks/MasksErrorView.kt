/*
 * Shows the load error in a single TextView and makes the whole strip the retry button. Taps retry
 * only while setRetryBtnVisible has left the strip clickable.
 */
package com.vk.stories.masks

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView
import com.vk.lists.AbstractErrorView

/**
 * The masks panel's error strip: the message; a tap retries.
 */
class MasksErrorView(context: Context, attrs: AttributeSet?) : AbstractErrorView(context, attrs) {
    private val text = TextView(context)

    init {
        addView(text)
        setOnClickListener { retry() }
    }

    override fun setMessage(message: CharSequence?) {
        text.text = message
    }

    override fun setRetryBtnVisible(visible: Boolean) {
        isClickable = visible
    }
}
