/*
 * Binds search state to two fixed tabs. Each tab's items and loading flag are updated only when
 * the state marks that page as changed. Both holders' loading indicators are then synced from the
 * stored flags.
 */
package com.vk.im.ui.components.msg_search.vc

import android.view.LayoutInflater
import com.vk.im.ui.components.dialogs_list.vc_impl.ItemDecorationDivider
import com.vk.im.ui.components.msg_search.MsgSearchState

/**
 * адаптер страниц поиска с двумя табами
 */
class TwoTabsMsgSearchPagerAdapter(
    data: List<SearchPageData>,
    callback: VcCallback,
    inflater: LayoutInflater
) : MsgSearchPagerAdapter(data, callback, inflater) {

    companion object {
        private const val FIRST_TAB = 0
        private const val SECOND_TAB = 1
    }

    override fun addDecoration(i: Int, holder: SearchViewHolder) {
        // Only the first tab gets a divider; the second tab's list has none.
        if (i == FIRST_TAB) {
            holder.recyclerView.addItemDecoration(ItemDecorationDivider(holder.view.context))
        }
    }

    override fun bindState(state: MsgSearchState) {
        // This also skips storing page data, unlike the single-tab adapter. After this check,
        // viewHolders must hold indices 0 and 1.
        if (viewHolders.isEmpty()) {
            // no page view holders yet: skip bind
            return
        }
        if (state.firstPageChanged) {
            pagesData[FIRST_TAB].listAdapter.setItems(state.firstPageItems)
            // Both pages take the state's single isLoading flag, and an unchanged page keeps its
            // old flag. For example, if only firstPageChanged is set and isLoading is false, tab 0
            // hides loading while tab 1 keeps its earlier indicator.
            pagesData[FIRST_TAB].isLoading = state.isLoading
        }
        if (state.secondPageChanged) {
            pagesData[SECOND_TAB].listAdapter.setItems(state.secondPageItems)
            pagesData[SECOND_TAB].isLoading = state.isLoading
        }
        // Indicators for both tabs are refreshed on every bind.
        if (pagesData[FIRST_TAB].isLoading) {
            viewHolders[FIRST_TAB].showLoading()
        } else {
            viewHolders[FIRST_TAB].hideLoading()
        }
        if (pagesData[SECOND_TAB].isLoading) {
            viewHolders[SECOND_TAB].showLoading()
        } else {
            viewHolders[SECOND_TAB].hideLoading()
        }
    }
}
