/*
 * Wraps a TextView text-change notification as an event: create builds the private implementation,
 * which stores the view, text, start, before and count, but only the text is readable.
 */
package com.vk.p

import android.widget.TextView

abstract class TextViewTextChangeEvent internal constructor() {
    abstract fun text(): CharSequence

    companion object {

        fun create(view: TextView, text: CharSequence, start: Int, before: Int, count: Int): TextViewTextChangeEvent {
            return TextChangeImpl(view, text, start, before, count)
        }

        private class TextChangeImpl(private val view: TextView, private val text: CharSequence,
                                     private val start: Int, private val before: Int, private val count: Int) : TextViewTextChangeEvent() {
            override fun text(): CharSequence = text
        }
    }
}
