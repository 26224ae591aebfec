package com.vk.newsfeed

import android.view.ViewGroup
import com.vk.navigation.Navigator
import com.vk.newsfeed.items.posting.item.PostingItemHolder
import com.vk.newsfeed.presenters.NewsfeedPresenter

/**
 * The news feed screen; its first row opens the posting editor.
 */
class NewsfeedFragment : EntriesListFragment() {

    override fun createPresenter() = NewsfeedPresenter(this)

    override fun header() = { parent: ViewGroup -> PostingItemHolder(parent, (presenter as NewsfeedPresenter).postingItemPresenter) }

    override fun getRef() = "news"

    class Builder : Navigator(NewsfeedFragment::class.java)
}
