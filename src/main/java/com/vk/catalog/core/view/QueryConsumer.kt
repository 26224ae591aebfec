/*
 * Relays each emitted query to the search view's listener, if set.
 */
package com.vk.catalog.core.view

import io.reactivex.functions.Consumer

internal class QueryConsumer(private val view: SearchView) : Consumer<String> {

    override fun accept(query: String) {
        view.queryListener?.onQueryChanged(query)
    }
}
