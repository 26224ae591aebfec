package com.vk.common.links

import android.content.Context
import com.vk.newsfeed.posting.PostingFragmentBuilder

/** Opening the app's screens from links and list items. */
object PostingOpener {
    /**
     * Opens the posting editor for the wall of [ownerId] ([ownerName]); [source] and [ref] tell
     * where it was opened from.
     */
    @JvmStatic
    @JvmOverloads
    fun openPosting(context: Context, ownerId: Int, ownerName: String?, source: String, ref: String?,
                    builder: PostingFragmentBuilder = PostingFragmentBuilder.create()) {
        builder.withOwner(ownerId, ownerName).withRef(source, ref).open(context)
    }
}
