/*
 * Shows the user's liked photos as an entries list, using the liked-feed presenter limited to the
 * PHOTOS filter.
 */
package com.vk.feedlikes.fragments

import com.vk.feedlikes.FeedLikesPresenter
import com.vk.feedlikes.views.FeedLikesFilter
import com.vk.navigation.Navigator
import com.vk.newsfeed.EntriesListFragment

/**
 * The photos the user liked (with [Builder.showLiked]).
 */
class FavePhotoListFragment : EntriesListFragment() {

    override fun createPresenter() = FeedLikesPresenter(this, FeedLikesFilter.PHOTOS)

    /**
     * The ref that identifies this screen.
     */
    override fun getRef() = "fave_photos"

    class Builder : Navigator(FavePhotoListFragment::class.java) {
        /**
         * Sets KEY_LIKED to true in the navigation arguments and returns the builder for chaining.
         */
        fun showLiked() = apply { args.putBoolean(KEY_LIKED, true) }
    }

    companion object {
        const val KEY_LIKED = "liked"
    }
}
