package com.vk.im.ui.views.span

import android.content.Context
import kotlin.jvm.internal.Lambda

/**
 * Adapts openHashtag to a (String) -> Unit callback, passing the stored context.
 */
internal class OpenHashtagFunction(private val context: Context) : Lambda<kotlin.Unit>(1), Function1<kotlin.String, kotlin.Unit> {
    override fun invoke(it: kotlin.String) {
        openHashtag(it)
    }

    fun openHashtag(it: String) {
        ImBridgeOnSpanLongPressListener.openHashtag(context, it)
    }
}
