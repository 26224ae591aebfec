package com.vk.newsfeed

import com.vk.navigation.Navigator
import com.vk.newsfeed.presenters.NewsfeedPresenter

/**
 * The news feed screen; its first row opens the posting editor.
 */
class NewsfeedFragment : EntriesListFragment() {

    override fun createPresenter() = NewsfeedPresenter(this)

    override fun postingItem() = (presenter as NewsfeedPresenter).postingItemPresenter

    override fun getRef() = "news"

    class Builder : Navigator(NewsfeedFragment::class.java)
}
