package com.vk.newsfeed.presenters

import com.vk.api.feed.FeedCommentsGet
import com.vk.api.feed.NewsfeedGet
import com.vk.lists.PaginationHelper
import com.vk.newsfeed.a.CommentsPostListContract
import io.reactivex.Observable

/**
 * The posts the user commented on, page by page (newsfeed.getComments); as a pagination data
 * source its pages go through the same list.
 */
class CommentsPostListPresenter(view: CommentsPostListContract.CommentsView) : EntriesListPresenterBase(view),
        CommentsPostListContract.CommentsPresenter {

    override fun request(startFrom: String?, count: Int): Observable<NewsfeedGet.Response> =
        FeedCommentsGet(startFrom, count).toUiObservable()

    override fun loadNext(offset: Int, helper: PaginationHelper?) = request(nextFrom ?: offset.toString(), PAGE_SIZE)

    override fun reload(helper: PaginationHelper?, force: Boolean) = request(null, PAGE_SIZE)

    @Suppress("UNCHECKED_CAST")
    override fun onNewData(observable: Observable<Any?>, isReload: Boolean, helper: PaginationHelper?) =
        subscribePage(observable as Observable<NewsfeedGet.Response>, isReload)
}
