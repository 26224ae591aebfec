package com.vk.im.ui.views.span

import android.content.Context
import android.text.SpannableString
import android.text.Spanned
import android.text.style.UnderlineSpan
import android.widget.TextView

/** A hashtag in a message's text. */
class HashtagSpan(val hashtag: String) : UnderlineSpan()

/** Hashtags of a message's text as spans, and their long press. */
object MsgTextHashtags {
    private val HASHTAG = Regex("#[\\p{L}\\p{N}_]+")

    /** The text with a [HashtagSpan] over each hashtag; a text with none is given back as it is. */
    @JvmStatic
    fun withSpans(text: CharSequence): CharSequence {
        val found = HASHTAG.findAll(text).toList()
        if (found.isEmpty()) return text
        return SpannableString(text).apply {
            found.forEach { setSpan(HashtagSpan(it.value), it.range.first, it.range.last + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE) }
        }
    }

    /** The hashtag of [textView] at ([x], [y]) in the view's own coordinates, null when none is there. */
    @JvmStatic
    fun at(textView: TextView, x: Float, y: Float): String? {
        val text = textView.text as? Spanned ?: return null
        val offset = textView.getOffsetForPosition(x, y)
        return text.getSpans(offset, offset, HashtagSpan::class.java).firstOrNull()?.hashtag
    }

    /** A long press on [tag]: handled by the bridge's listener, which is released after. */
    @JvmStatic
    fun longPress(context: Context, tag: String): Boolean {
        val listener = ImBridgeOnSpanLongPressListener(context)
        listener.onHashtagLongPress(tag).invoke(tag)
        listener.releaseAction().invoke()
        return true
    }
}
