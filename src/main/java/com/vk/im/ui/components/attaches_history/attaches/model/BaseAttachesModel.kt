/*
 * Base for attachment list models that keep their state in a subclass-supplied BehaviorSubject of
 * PageLoadingState. Each mutator copies currentState() with one field changed and emits the whole
 * new snapshot through onNext, so observers always receive complete states. Raw HistoryAttach
 * values are converted to list items through the subclass's mapper. observeDiffs pairs consecutive
 * item lists so that changes between them can be turned into diffs.
 */
package com.vk.im.ui.components.attaches_history.attaches.model

import com.vk.im.engine.models.attaches.HistoryAttach
import com.vk.im.ui.components.attaches_history.attaches.pagination.PageLoadingModel
import com.vk.im.ui.components.attaches_history.attaches.pagination.PageLoadingState
import com.vk.im.ui.views.adapter.ListItem

import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject

/**
 * Базовый класс модели для вложений, использует Diffs и пагинацию,
 */
abstract class BaseAttachesModel<R : ListItem> : PageLoadingModel<HistoryAttach, R> {

    protected abstract fun getMapper(): (HistoryAttach) -> R

    protected abstract fun getSubject(): BehaviorSubject<PageLoadingState<R>>

    /**
     * Replaces the whole list. An empty input gives an empty item list, after which hasItems
     * returns false.
     */
    override fun setItems(items: List<HistoryAttach>) {
        val newState = currentState().copy(
                items = items.map(getMapper()))
        getSubject().onNext(newState)
    }

    override fun setLoading(loading: Boolean) {
        val newState = currentState().copy(loading = loading)
        getSubject().onNext(newState)
    }

    /**
     * A new ArrayList is built so the previous state's list is never changed. Existing items come
     * first, followed by the newly mapped page.
     */
    override fun appendItems(items: List<HistoryAttach>) {
        val newState = currentState().copy(items = ArrayList<R>().apply {
            addAll(currentState().items)
            addAll(items.map(getMapper()))
        })
        getSubject().onNext(newState)
    }

    override fun setRefreshing(refreshing: Boolean) {
        val newState = currentState().copy(refreshing = refreshing)
        getSubject().onNext(newState)
    }

    /**
     * buffer(2, 1) emits sliding windows of consecutive lists: for lists A, B and C it gives [A,
     * B] and then [B, C]. The first list therefore produces nothing until a second one arrives.
     */
    fun observeDiffs(): Observable<ListWithDiff> {
        return observeItems().map(DiffMapper(this))
                .buffer(2, 1)
                .map(DiffResultMapper)
    }

    /**
     * The appending flag is stored in the state's nextPageLoading field.
     */
    override fun setAppending(appending: Boolean) {
        val newState = currentState().copy(nextPageLoading = appending)
        getSubject().onNext(newState)
    }

    /**
     * Every state emission is mapped, so this repeats the same value whenever another field
     * changes. A new subscriber receives the latest value at once because the subject is a
     * BehaviorSubject.
     */
    override fun observeLoading(): Observable<Boolean> {
        return getSubject().map { it.loading }
    }

    override fun observeRefreshing(): Observable<Boolean> {
        return getSubject().map { it.refreshing }
    }

    override fun hasItems(): Boolean = currentState().items.isNotEmpty()

}
