package com.vk.im.ui.views.span

import android.content.Context
import android.content.Intent
import com.vk.search.fragment.DiscoverSearchFragmentBuilder

/**
 * Long press on a span in a message: a hashtag opens the app's search for it; [release] drops the context it holds.
 */
class ImBridgeOnSpanLongPressListener(context: Context) {
    var context: Context? = context
        private set

    fun onHashtagLongPress(tag: String): (String) -> Unit = OpenHashtagFunction(context!!)

    fun releaseAction(): () -> Any? = ReleaseFunctionReference(this)

    fun release() {
        context = null
    }

    companion object {
        /** The intent a hashtag opens: the app's search with it, on the news tab, where posts carry tags. */
        @JvmStatic
        fun hashtagIntent(context: Context, tag: String) = DiscoverSearchFragmentBuilder().withQuery(tag).withTab4().intent(context)

        @JvmStatic
        fun openHashtag(context: Context, tag: String) {
            try {
                context.startActivity(hashtagIntent(context, tag).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
            } catch (e: android.content.ActivityNotFoundException) {
            }
        }
    }
}
