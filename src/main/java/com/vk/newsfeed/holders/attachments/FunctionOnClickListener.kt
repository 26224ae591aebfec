/*
 * Lets a function serve as a click listener.
 */
package com.vk.newsfeed.holders.attachments

import android.view.View

/**
 * Adapts a function to [View.OnClickListener].
 */
internal class FunctionOnClickListener(private val listener: (View?) -> Unit) : View.OnClickListener {
    override fun onClick(v: View?) {
        // Null views pass through unchanged.
        listener(v)
    }
}
