package com.vk.feedlikes

import android.view.ViewGroup
import com.vk.feedlikes.viewholders.PhotosLikeHeaderBlockViewHolder
import com.vk.feedlikes.views.FeedLikesFilter
import com.vk.navigation.Navigator
import com.vk.newsfeed.EntriesListFragment

/**
 * The liked-posts feed: everything the user liked, under a row that opens the liked photos.
 */
class FeedLikesFragment : EntriesListFragment() {

    override fun createPresenter() = FeedLikesPresenter(this, FeedLikesFilter.ALL)

    override fun header() = { parent: ViewGroup -> PhotosLikeHeaderBlockViewHolder(parent) }

    override fun getRef() = "feed_likes"

    class Builder : Navigator(FeedLikesFragment::class.java)
}
