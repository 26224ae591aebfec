package com.vk.im.ui.components.attaches_history.attaches.pagination

import io.reactivex.Observable

/** The state of a paged list: items of type [R] and what is loading. */
data class PageLoadingState<R>(
    val items: List<R> = emptyList(),
    val loading: Boolean = false,
    val refreshing: Boolean = false,
    val nextPageLoading: Boolean = false
)

/** A paged list model: pages of [A] come in, items of [R] go out. */
interface PageLoadingModel<A, R> {
    fun currentState(): PageLoadingState<R>
    fun observeItems(): Observable<List<R>>
    fun setItems(items: List<A>)
    fun appendItems(items: List<A>)
    fun setLoading(loading: Boolean)
    fun setRefreshing(refreshing: Boolean)
    fun setAppending(appending: Boolean)
    fun observeLoading(): Observable<Boolean>
    fun observeRefreshing(): Observable<Boolean>
    fun hasItems(): Boolean
}
