package com.vk.search.fragment

import android.os.Bundle
import com.dalsaza.lite.UserProfile
import com.vk.api.search.SearchClearRecents
import com.vk.api.search.SearchGetHintsForMention
import com.vk.core.common.VkPaginationList
import io.reactivex.Observable

/**
 * The "all" tab: the hints for the query (people and communities; with a "filters" argument only
 * those), and without a query the recents, which the user can clear.
 */
class AllSearchFragment : ParameterizedSearchFragment() {

    override val source get() = arguments?.getString("filters")?.let { "search_$it" } ?: "search_all"
    override val hasParams = false

    override fun request(offset: Int, count: Int): Observable<VkPaginationList<UserProfile>> {
        if (query.isEmpty()) return Observable.just(VkPaginationList())
        val r = SearchGetHintsForMention(query, count)
        arguments?.getString("filters")?.let { r.param("filters", it) }
        return r.toUiObservable()
    }

    override fun clearRecents(): (() -> Unit)? = {
        disposables.add(SearchClearRecents().toUiObservable().doOnNext {
            adapter.recents.clear()
            adapter.notifyDataSetChanged()
        }.subscribe(ClearRecentConsumer.INSTANCE, ErrorLogger))
    }

    companion object {
        /** The communities tab. */
        fun communities() = AllSearchFragment().apply { arguments = Bundle().apply { putString("filters", "groups") } }
    }
}
