/*
 * On click, posts the view's current search params and then an open event to the RxBus instance,
 * in that order.
 */
package com.vk.search.view

import android.view.View
import com.vk.p.RxBus
import com.vk.search.SearchParamsDialog

internal class OpenSearchParamsListener(private val view: BaseSearchParamsView) : (View) -> Unit {
    override fun invoke(v: View) {
        RxBus.getInstance().post(view.getSearchParams())
        RxBus.getInstance().post(SearchParamsDialog.SearchParamsOpenEvent())
    }
}
