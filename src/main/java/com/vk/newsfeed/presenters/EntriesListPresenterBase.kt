package com.vk.newsfeed.presenters

import com.vk.api.feed.NewsfeedGet
import com.vk.dto.newsfeed.entries.NewsEntry
import com.vk.newsfeed.a.EntriesListPresenter
import com.vk.newsfeed.a.EntriesListView
import com.vk.newsfeed.controllers.NewsfeedController
import com.vk.newsfeed.helpers.prefetch.FeedPrefetcher
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable

/**
 * Pages through a list of entries with [request] and follows the feed's events: a removed entry
 * leaves the list, an updated one is shown anew, a new one is put first.
 */
abstract class EntriesListPresenterBase(val view: EntriesListView) : EntriesListPresenter {

    private val entries = ArrayList<NewsEntry>()
    private val disposables = CompositeDisposable()
    /** Where the next page starts; null: there is none. */
    protected var nextFrom: String? = null
        private set
    private var loading = false

    init {
        disposables.add(NewsfeedController.eventBus.events().subscribe { event ->
            when (event.id) {
                NewsfeedController.EVENT_ENTRY_REMOVED -> if (entries.remove(event.data)) view.setEntries(entries)
                NewsfeedController.EVENT_ENTRY_UPDATED -> if (entries.contains(event.data)) view.setEntries(entries)
                NewsfeedController.EVENT_ENTRY_ADDED -> if (acceptsNew(event.data as NewsEntry)) {
                    entries.add(0, event.data)
                    view.setEntries(entries)
                }
            }
        })
    }

    /** A page of entries from [startFrom] (null: the first), delivered on the main thread. */
    abstract fun request(startFrom: String?, count: Int): Observable<NewsfeedGet.Response>

    /** Whether a newly published entry belongs at the top of this list. */
    open fun acceptsNew(entry: NewsEntry) = false

    override fun getEntries(): List<NewsEntry> = entries

    override fun refresh() = load(null)

    override fun loadNext() {
        if (nextFrom != null) load(nextFrom)
    }

    private fun load(from: String?) = subscribePage(request(from, PAGE_SIZE), from == null)

    /** Shows a page when it arrives: the [first] page replaces the entries, a later one is added. */
    protected fun subscribePage(request: Observable<NewsfeedGet.Response>, first: Boolean) {
        if (loading) return
        loading = true
        disposables.add(request.subscribe({ page ->
            loading = false
            if (first) entries.clear()
            entries.addAll(page.items)
            FeedPrefetcher.prefetch(page.items)
            nextFrom = page.nextFrom
            view.setEntries(entries)
        }, { e ->
            loading = false
            view.showError(e.message ?: e.toString())
        }))
    }

    override fun onDestroy() = disposables.dispose()

    companion object {
        const val PAGE_SIZE = 20
    }
}
