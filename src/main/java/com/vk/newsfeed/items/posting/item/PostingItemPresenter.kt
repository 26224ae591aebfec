package com.vk.newsfeed.items.posting.item

import com.vk.newsfeed.a.EntriesListView
import com.vk.newsfeed.posting.PostingFragmentBuilder
import com.vk.o.BaseContractListener

/**
 * The "write a post" item at the top of an entries list: a tap opens the posting editor.
 */
abstract class PostingItemPresenter(protected val listView: EntriesListView) : BaseContractListener {

    abstract fun onPostClick()

    /** The editor as this list opens it. */
    protected open fun createPostingBuilder(): PostingFragmentBuilder = PostingFragmentBuilder.create()
}
