package com.vk.newsfeed.presenters

import com.vk.api.feed.NewsfeedGet
import com.vk.newsfeed.a.GlobalSearchView
import io.reactivex.Observable

/**
 * Searches posts (newsfeed.search) page by page. An empty query shows the most liked posts when
 * the screen asks for trends, and nothing otherwise.
 */
class GlobalSearchPresenter(private val searchView: GlobalSearchView) : EntriesListPresenterBase(searchView) {

    private var query: String? = null

    private val showTrends get() = searchView.arguments?.getBoolean("show_trends") == true

    /** Searches anew unless this query is searched already. */
    fun search(q: String?) {
        val next = q.orEmpty().trim()
        if (next == query) return
        if (query == null) searchView.postSearchOpened()
        query = next
        searchView.setEmptyText(null)
        refresh()
    }

    override fun request(startFrom: String?, count: Int): Observable<NewsfeedGet.Response> {
        val q = query.orEmpty()
        if (q.isEmpty() && !showTrends) return Observable.just(NewsfeedGet.Response(ArrayList(), null))
        // A query typed while this page loaded was dropped by the base: search it once the page request ends.
        return NewsfeedGet(startFrom, count, "newsfeed.search").param("q", q).toUiObservable()
            .doAfterTerminate { if (query.orEmpty() != q) refresh() }
    }
}
