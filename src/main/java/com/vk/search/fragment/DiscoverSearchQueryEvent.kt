/*
 * Immutable event that carries one search query string through RxBus.
 */
package com.vk.search.fragment

class DiscoverSearchQueryEvent(private val query: String) {

    fun getQuery(): String {
        return this.query
    }
}
