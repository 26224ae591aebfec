/*
 * A recycler item holding a suggestion text, always reported as view type 5.
 */
package com.vk.dto.discover.a

import com.vk.common.recycler.RecyclerItem

class SearchSuggestItem(val suggestText: String) : RecyclerItem {

    override fun getViewType() = 5
}
