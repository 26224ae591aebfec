package com.vk.newsfeed.posting.viewpresenter.bottom

import android.view.ViewGroup
import com.vk.lists.HeaderAdapter

/**
 * The first cell of the poster preview strip: the button that closes the poster.
 */
class PosterPreviewHeader(private val listener: PosterPreviewAdapter.CloseClickListener) : HeaderAdapter.Header {
    override fun createViewHolder(parent: ViewGroup) = PosterPreviewAdapter.CloseButtonHolder(parent, listener)
}
