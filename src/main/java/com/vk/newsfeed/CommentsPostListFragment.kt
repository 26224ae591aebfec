package com.vk.newsfeed

import com.vk.navigation.Navigator
import com.vk.newsfeed.a.CommentsPostListContract
import com.vk.newsfeed.presenters.CommentsPostListPresenter

/**
 * The news feed's comments list: the posts the user commented on, the newest comment first.
 */
class CommentsPostListFragment : EntriesListFragment(), CommentsPostListContract.CommentsView {

    override fun createPresenter() = CommentsPostListPresenter(this)

    override fun scrollToTop() = list.scrollToPosition(0)

    override fun getRef() = "feed_comments"

    class Builder : Navigator(CommentsPostListFragment::class.java)
}
