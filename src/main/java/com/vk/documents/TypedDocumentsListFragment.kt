/*
 * Lists one owner's documents of one type and pages through them with DocsGetRequest via
 * PaginationHelper. A page passed in the arguments as "preloaded" is shown first and is returned
 * by reload instead of a request. Each page that arrives is merged into that cached list, so a
 * recreated view can show it again. DataProvider builds the requests and applies the results:
 * hasMore, total, offset and list contents. requestReload sets needReload, which drops the cache
 * on the next view creation and makes the helper reload on bind.
 */
package com.vk.documents

import android.os.Bundle
import android.view.View
import com.vk.api.docs.DocsGetRequest
import com.vk.core.common.VkPaginationList
import com.vk.documents.list.DocumentsListFragment
import com.vk.lists.PaginationHelper
import com.vk.lists.PaginationHelperExt
import com.vk.navigation.NavigatorKeys
import com.dalsaza.lite.api.Document
import io.reactivex.Observable

class TypedDocumentsListFragment : DocumentsListFragment() {

    /**
     * Defaults apply when a key is absent (owner 0, type -1). Missing arguments throw when the
     * value is first read.
     */
    private val ownerIdLazy: Lazy<Int> = lazy { arguments!!.getInt(NavigatorKeys.OWNER_ID, 0) }
    private val typeIdLazy: Lazy<Int> = lazy { arguments!!.getInt(NavigatorKeys.TYPE_ID, -1) }
    private val dataProviderLazy: Lazy<DataProvider> = lazy { DataProvider() }
    private var needReload = false

    private fun getOwnerId() = ownerIdLazy.value
    fun getTypeId() = typeIdLazy.value

    private var hasMore = false
    private var preloadedItems: VkPaginationList<Document>? = null

    private var paginationHelper: PaginationHelper? = null

    /**
     * A new helper is built in onViewCreated, so the old one is released together with its view.
     */
    override fun onDestroyView() {
        paginationHelper?.release()
        paginationHelper = null
        super.onDestroyView()
    }

    fun scrollToIndex(index: Int) {
        val position = getPositionForIndex(index)
        val count = getItemCount()
        // Positions outside [0, count) are ignored rather than scrolled to.
        if (position >= 0 && position < count) {
            scrollToPosition(position)
        }
    }

    override fun onViewCreated(view: View, bundle: Bundle?) {
        super.onViewCreated(view, bundle)
        val swipeRefreshEnabled = arguments?.getBoolean("swipeRefresh", true) ?: true
        getPaginatedView()?.setSwipeRefreshEnabled(swipeRefreshEnabled)

        if (needReload) {
            // A pending reload discards the cache, so reload fetches from offset 0.
            preloadedItems = null
        }

        val builder = PaginationHelper.createWithDataSource(getDataProvider())
        builder.setPreloadCount(10)
        builder.setPageSize(50)
        builder.setReloadOnBind(needReload)

        // The helper continues after the cached items. For example, 50 cached items with hasMore
        // set give offset 50.
        preloadedItems?.takeIf { it.hasMore }?.apply { builder.setOffset(preloadedItems?.items?.size ?: 0) }

        // The preloaded page (or the pages kept since) is shown as it is; the helper pages on after it.
        preloadedItems?.let { setItems(it.items); setTotalCount(it.total) }
        paginationHelper = PaginationHelperExt.build(builder, getPaginatedView()!!)

        // A cache that is known to be complete stops further paging.
        if (preloadedItems?.hasMore == false) {
            paginationHelper?.setCanLoadMore(false)
        }
    }

    private fun getDataProvider() = dataProviderLazy.value

    fun isHasMore() = hasMore
    fun requestReload() {
        needReload = true
        // The reload runs immediately only when more pages exist. Otherwise it waits for the next
        // view creation.
        if (hasMore)
            paginationHelper?.reload(true)
    }

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        // After a reload request, the argument page is not restored, because it would be stale.
        if (!needReload)
            preloadedItems = arguments!!.getParcelable("preloaded")
    }

    fun setHasMore(hasMore: Boolean) {
        this.hasMore = hasMore
    }

    private inner class DataProvider : PaginationHelper.PaginationDataSource<VkPaginationList<Document>> {
        override fun loadNext(offset: Int, pagination: PaginationHelper?): Observable<VkPaginationList<Document>>? {
            return DocsGetRequest(getOwnerId(), offset, pagination?.getPageSize() ?: 50, getTypeId()).toUiObservable()
        }

        override fun reload(pagination: PaginationHelper?, forceLoad: Boolean): Observable<VkPaginationList<Document>>? {
            if (forceLoad) {
                paginationHelper?.setCanLoadMore(true)
                preloadedItems = null
            }
            // Preloaded items are reused unless their list is known to be empty
            return if (preloadedItems != null && ((preloadedItems?.items == null) || (preloadedItems?.items?.isNotEmpty() == true))) {
                    Observable.just<VkPaginationList<Document>>(preloadedItems!!)
            } else {
                loadNext(0, pagination)
            }
        }

        override fun onNewData(observable: Observable<VkPaginationList<Document>>?, clean: Boolean, pagination: PaginationHelper?) {
            observable?.subscribe(io.reactivex.functions.Consumer<VkPaginationList<Document>> {
                needReload = false
                // More pages exist while the loaded count plus the offset is below total. For
                // example, 50 items at offset 50 with total 120 gives 100 < 120, so the next
                // offset becomes the adapter's item count, 100.
                val hasMore = it.items.size + (pagination?.getOffset()
                        ?: 0) < it.total
                setHasMore(hasMore)
                pagination?.setTotalCount(it.total)
                setTotalCount(it.total)
                if (clean)
                    setItems(it.items)
                else
                    addItems(it.items)
                if (hasMore)
                    pagination?.setOffset(getItemCount())
                else
                    pagination?.setCanLoadMore(false)

                // Appended pages, or a first page when nothing is cached, are added to the cached
                // list and re-wrapped with the new total and hasMore.
                if (!clean || preloadedItems == null) {
                    preloadedItems?.items?.addAll(it.items)
                    preloadedItems = VkPaginationList(preloadedItems?.items ?: ArrayList(it.items), it.total, it.hasMore)
                }
            }, io.reactivex.functions.Consumer<Throwable> { autopsy ->
                getPaginatedView()?.showError()
            })
        }
    }
}
