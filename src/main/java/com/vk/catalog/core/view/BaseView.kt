/*
 * Base list view for catalog blocks shown in a RecyclerPaginatedView. It owns the ListDataSet,
 * lazily builds the holder factory and adapter from subclass hooks, and configures the recycler in
 * attachPagination. Clicks on item views become presenter events, and presenters change the list
 * through updateItem, removeItem, setItems and reload. attachPagination is the only place the
 * adapter is set on the recycler.
 */
package com.vk.catalog.core.view

import android.app.Activity
import android.view.View
import com.vk.catalog.core.CatalogContract
import com.vk.catalog.core.R
import com.vk.catalog.core.adapter.DecoratedSimpleAdapter
import com.vk.catalog.core.b.CatalogClickEvent
import com.vk.catalog.core.holder.CatalogBaseViewHolderFactory
import com.vk.catalog.core.holder.CatalogViewHolder
import com.vk.catalog.core.model.Block
import com.vk.catalog.core.ui.decoration.BlockItemDecoration
import com.vk.core.util.unwrapActivity
import com.vk.extensions.wrapClickListener
import com.vk.lists.AbstractPaginatedView
import com.vk.lists.ListDataSet
import com.vk.lists.PaginationHelper
import com.vk.lists.PreloadCallback
import com.vk.lists.RecyclerPaginatedView
import com.vk.lists.attachTo

abstract class BaseView<V, P, T : Block>(private val recycler: RecyclerPaginatedView) : CatalogContract.BlockContract<P, T> where V : CatalogContract.BlockContract<P, T>, P : CatalogContract.CatalogView<V> {

    private val dataSet = ListDataSet<T>()
    protected val factory: CatalogBaseViewHolderFactory by lazy { createFactory() }
    /**
     * Lazy so that clickListener, declared below, is already initialized when the adapter is first
     * built.
     */
    private val adapter: DecoratedSimpleAdapter<T, CatalogViewHolder<T>> by lazy {
        createAdapter(clickListener, factory, getDataSet())
    }
    /**
     * Only views tagged with a CatalogClickEvent under catalog_click_event produce an event. Other
     * clicks, and clicks while getPresenter returns null, do nothing.
     */
    private val clickListener: View.OnClickListener = wrapClickListener(object : View.OnClickListener {
        override fun onClick(v: View) {
            (v.getTag(R.id.catalog_click_event) as? CatalogClickEvent<*>)?.let { event ->
                getPresenter()?.handleEvents(event)
            }
        }
    })

    abstract fun createFactory(): CatalogBaseViewHolderFactory

    abstract fun createAdapter(clickListener: View.OnClickListener, factory: CatalogBaseViewHolderFactory, dataSet: ListDataSet<T>): DecoratedSimpleAdapter<T, CatalogViewHolder<T>>

    abstract fun getPreloadCallback(): PreloadCallback

    protected fun getDataSet(): ListDataSet<T> {
        return dataSet
    }

    protected fun getRecycler(): RecyclerPaginatedView {
        return recycler
    }

    override fun attachPagination(items: List<T>, paginationHelperBuilder: PaginationHelper.PaginationBuilder): PaginationHelper {
        // The layout type is set and built before recyclerView is used below.
        recycler.setLayoutType(AbstractPaginatedView.LayoutType.LINEAR).build()
        getRecycler().recyclerView.addItemDecoration(BlockItemDecoration(recycler.context))
        getRecycler().recyclerView.setRecycledViewPool(factory.getRecycledViewPool())
        getRecycler().recyclerView.setHasFixedSize(true)
        getRecycler().setAdapter(adapter)
        dataSet.setItems(items)
        val pageSize = getPageSize()
        // The page size also serves as the preload count. An empty initial list makes the helper
        // reload on bind, so the first page is fetched.
        val helper = paginationHelperBuilder
                .setPreloadCallback(getPreloadCallback())
                .setPageSize(pageSize)
                .setPreloadCount(pageSize)
                .setReloadOnBind(items.isEmpty())
        return helper.attachTo(getRecycler())
    }

    override fun getActivity(): Activity? {
        return recycler.context?.let { it.unwrapActivity() }
    }

    override fun updateItem(id: Long) {
        // Linear search by id: only the first matching item is notified, and an unknown id does
        // nothing.
        var index = -1
        var counter = 0
        for (b in dataSet.list) {
            if (b.getId() == id) {
                index = counter
                break
            }
            ++counter
        }

        if (index >= 0) {
            adapter.notifyItemChanged(index)
        }
    }

    override fun removeItem(id: Long) {
        // Same search as updateItem; an unknown id leaves the data set untouched.
        var index = -1
        var counter = 0
        for (b in dataSet.list) {
            if (b.getId() == id) {
                index = counter
                break
            }
            ++counter
        }

        if (index >= 0) {
            dataSet.removeAt(index)
        }
    }

    override fun reload() {
        // Only redraws the current items; no data is fetched again.
        adapter.notifyDataSetChanged()
    }

    override fun setItems(items: List<T>) {
        dataSet.appendItems(items)
        // Items are appended, not replaced, so the decorations are recomputed for the longer list.
        getRecycler().recyclerView.invalidateItemDecorations()
    }

    override fun scrollToTop() {
        recycler.recyclerView?.scrollToPosition(0)
    }

}
