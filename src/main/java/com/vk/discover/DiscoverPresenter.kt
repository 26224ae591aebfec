/*
 * Keeps the discover screen's article list and fills it page by page through DiscoverItemsGet,
 * handing the whole list to the view after each page. loadData and refresh fetch the first page,
 * which replaces the list and the gateways; loadNext fetches the page at the stored nextFrom
 * cursor and appends it. Every subscription goes into one CompositeDisposable, and onDestroy
 * disposes it, so no later result reaches the view.
 */
package com.vk.discover

import android.os.Bundle
import com.vk.dto.discover.Gateway
import com.vk.dto.newsfeed.entries.NewsEntry
import com.vk.lists.PaginationHelper
import com.vk.newsfeed.a.DiscoverFeedContract
import com.vk.newsfeed.a.EntriesListView
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable

/**
 * The discover screen's articles, page by page from newsfeed.getDiscover.
 */
class DiscoverPresenter(private val view: EntriesListView) : DiscoverFeedContract.DiscoverView {

    private val items = ArrayList<NewsEntry>()
    private val disposables = CompositeDisposable()
    private var nextFrom: String? = null
    var ref: String? = null
        private set
    /** The gateways of the last reload. */
    var gateways: List<Gateway> = emptyList()
        private set

    override fun handleArguments(bundle: Bundle?) {
        ref = bundle?.getString(DiscoverFragment.KEY_REF)
    }

    override fun loadData() = refresh()

    override fun refresh() = onNewData(reload(null, false), true, null)

    override fun loadNext() {
        // A null nextFrom means the last page had no continuation, so nothing is requested.
        if (nextFrom != null) onNewData(loadNext(items.size, null), false, null)
    }

    override fun loadNext(offset: Int, helper: PaginationHelper?): Observable<DiscoverItemsResponse> =
        DiscoverItemsGet(nextFrom, PAGE_SIZE).toUiObservable()

    override fun reload(helper: PaginationHelper?, force: Boolean): Observable<DiscoverItemsResponse> =
        DiscoverItemsGet(null, PAGE_SIZE).toUiObservable()

    override fun onNewData(observable: Observable<DiscoverItemsResponse>, isReload: Boolean, helper: PaginationHelper?) {
        disposables.add(observable.subscribe({ page ->
            if (isReload) {
                // Only a reload clears the list and takes new gateways; later pages keep both.
                items.clear()
                gateways = page.gateways
            }
            items.addAll(page.items)
            nextFrom = page.nextFrom
            helper?.setNextFrom(page.nextFrom)
            view.setEntries(items)
        }, { e -> view.showError(e.message ?: e.toString()) }))
    }

    /**
     * The live list, so it grows as pages arrive.
     */
    override fun getEntries(): List<NewsEntry> = items

    override fun onDestroy() = disposables.dispose()

    companion object {
        const val PAGE_SIZE = 20
    }
}
