/*
 * Loads pages of narratives related to one narrative and hands them to a view through a
 * PaginationHelper. onStart builds the helper with this presenter as its data source, subscribes
 * to narrative events and shows progress. The helper then calls reload or loadNext, and their
 * observables come back through onNewData. All subscriptions gather in one CompositeDisposable,
 * which onDestroy disposes while releasing the helper, so onStart must come before onDestroy.
 */
package com.vk.narratives.presenters

import com.vk.common.recycler.RecyclerItem
import com.vk.dto.narratives.Narrative
import com.vk.lists.PaginationHelper
import com.vk.narratives.MoreNarrativesContract
import com.vk.narratives.NarrativeHelper
import com.vk.narratives.NarrativeEvents
import com.dalsaza.lite.api.narratives.NarrativeGetMore
import com.dalsaza.lite.data.VKList
import com.dalsaza.lite.utils.L
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import io.reactivex.functions.Predicate

class MoreNarrativesPresenter(private val view: MoreNarrativesContract.View2,
                              private val narrative: Narrative) :
        PaginationHelper.PaginationDataSource<VKList<RecyclerItem>>,
        MoreNarrativesContract.Presenter {

    private val disposables = CompositeDisposable()
    private var paginationHelper: PaginationHelper? = null

    /**
     * The refresh flag is ignored: a reload is simply the page at offset 0.
     */
    override fun reload(helper: PaginationHelper, refresh: Boolean): Observable<VKList<RecyclerItem>> {
        return loadNext(0, helper)
    }

    /**
     * Fetches helper.pageSize items from offset for this narrative's owner and id, then converts
     * them to recycler items through the shared NarrativeEvents instance.
     */
    override fun loadNext(offset: Int, helper: PaginationHelper): Observable<VKList<RecyclerItem>> {
        return NarrativeGetMore(narrative.ownerId, narrative.id, offset, helper.pageSize)
                .toUiObservable()
                .map(Function { NarrativeEvents.getInstance().toRecyclerItems(it) })
    }

    override fun onNewData(observable: Observable<VKList<RecyclerItem>>, refresh: Boolean, helper: PaginationHelper) {
        disposables.add(observable.subscribe(
                Consumer<VKList<RecyclerItem>> {
                    view.showItems(it)

                    // The server's total, not the page length, goes to the helper for its paging.
                    helper.setTotalCount(it.total)

                    // The layout style is chosen only on a refresh with results. An empty refresh
                    // only hides the progress.
                    if (refresh && !it.isEmpty()) {
                        // With 3 columns, a total of 3 picks the small style and a total of 4
                        // picks the big one.
                        if (it.total <= view.getColumnCount()) {
                            view.setupSmallStyle(it.total)
                        } else {
                            view.setupBigStyle(it.total)
                        }

                        view.hideProgress()
                    } else if (refresh) {
                        view.hideProgress()
                    }
                },
                Consumer<Throwable> {
                    // On a failed refresh the progress is shown again rather than hidden; errors
                    // are otherwise only logged.
                    if (refresh) {
                        view.showProgress()
                    }

                    L.d(it)
                }))
    }

    override fun onDestroy() {
        disposables.dispose()
        paginationHelper?.release()
        paginationHelper = null
    }

    override fun onStart() {
        // The page size of 40 is what loadNext later reads as helper.pageSize; the helper is kept
        // so onDestroy can release it.
        paginationHelper = view.createPaginationHelper(PaginationHelper.createWithDataSource(this).setPageSize(40).setReloadOnBindDelay(300))
        // Only NarrativeHelper events pass the filter, so the cast in map cannot fail.
        NarrativeEvents.getInstance().getEvents()
                .filter(Predicate { it is NarrativeHelper })
                .map(Function { it as NarrativeHelper })
                .subscribe(
                        Consumer<NarrativeHelper> { view.showNarrative(it.narrative) },
                        Consumer<Throwable> { L.d(it) })
                .let {
                    disposables.add(it)
                }
        view.showProgress()
    }
}
