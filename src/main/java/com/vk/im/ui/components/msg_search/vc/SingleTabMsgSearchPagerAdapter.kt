/*
 * A page adapter that always reports one page and binds the first-page items and loading flag to
 * it.
 */
package com.vk.im.ui.components.msg_search.vc

import android.view.LayoutInflater
import com.vk.im.ui.components.dialogs_list.vc_impl.ItemDecorationDivider
import com.vk.im.ui.components.msg_search.MsgSearchState

/**
 * адаптер страниц поиска с одним табом
 */
class SingleTabMsgSearchPagerAdapter(
    singleTabData: List<SearchPageData>,
    callback: VcCallback,
    inflater: LayoutInflater
) : MsgSearchPagerAdapter(singleTabData, callback, inflater) {

    /**
     * With one page, only the first entries of pagesData and viewHolders are used.
     */
    override fun getPageCount() = 1

    override fun addDecoration(i: Int, holder: SearchViewHolder) {
        // The single page always gets a divider, built with the inflater's context.
        holder.recyclerView.addItemDecoration(ItemDecorationDivider(inflater.context))
    }

    /**
     * The view holder may not exist yet; then only the page data is updated.
     */
    override fun bindState(state: MsgSearchState) {
        // pagesData must hold at least one entry, since first() throws on an empty list.
        val data = pagesData.first()
        val holder = viewHolders.firstOrNull()
        // Unlike the two-tab adapter, items are set on every bind, whatever the change flags say.
        data.listAdapter.setItems(state.firstPageItems)
        data.isLoading = state.isLoading
        if (data.isLoading) {
            holder?.showLoading()
        } else {
            holder?.hideLoading()
        }
    }
}
