package com.vk.narratives

import com.dalsaza.lite.data.VKList
import com.vk.common.recycler.RecyclerItem
import com.vk.dto.narratives.Narrative
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

/**
 * Narrative list rows and the narrative events of the app.
 */
class NarrativeEvents private constructor() {
    private val events = PublishSubject.create<Any>()

    /** A narrative as a list row. */
    class Item(val narrative: Narrative) : RecyclerItem {
        override fun getViewType() = VIEW_TYPE
    }

    fun toRecyclerItems(list: VKList<Narrative>): VKList<RecyclerItem> = VKList(list.map { Item(it) }, list.total)

    fun getEvents(): Observable<Any> = events

    /** Asks the screen that shows narratives to open this one. */
    fun open(narrative: Narrative) = events.onNext(NarrativeHelper(narrative))

    companion object {
        const val VIEW_TYPE = 1
        private val instance = NarrativeEvents()

        @JvmStatic
        fun getInstance() = instance
    }
}
