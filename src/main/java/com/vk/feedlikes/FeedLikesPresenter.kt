package com.vk.feedlikes

import com.vk.api.feed.FeedLikesGet
import com.vk.api.feed.NewsfeedGet
import com.vk.feedlikes.views.FeedLikesFilter
import com.vk.newsfeed.a.EntriesListView
import com.vk.newsfeed.presenters.EntriesListPresenterBase

/**
 * Pages of what the user liked, of the kinds in [filter]; each page is kept in the cache
 * ([FeedLikesController.store]) and a fresh first load drops the kept one.
 */
class FeedLikesPresenter(view: EntriesListView, private val filter: FeedLikesFilter) : EntriesListPresenterBase(view) {

    override fun request(startFrom: String?, count: Int) = FeedLikesGet(filter, startFrom, count).let { request ->
        if (startFrom == null) FeedLikesController.invalidate(request)
        request.toUiObservable().map { response ->
            FeedLikesController.store(request, response)
            NewsfeedGet.Response(response.items, response.nextFrom)
        }
    }
}
