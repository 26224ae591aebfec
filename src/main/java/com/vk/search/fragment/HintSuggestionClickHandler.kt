/*
 * Turns a tapped hint string into a DiscoverSearchQueryEvent posted on the shared RxBus instance.
 */
package com.vk.search.fragment

import com.vk.p.RxBus

object HintSuggestionClickHandler : (String) -> Unit {

    fun postQuery(it: String) {
        RxBus.getInstance().post(DiscoverSearchQueryEvent(it))
    }

    override fun invoke(p1: String) {
        postQuery(p1)
    }
}
