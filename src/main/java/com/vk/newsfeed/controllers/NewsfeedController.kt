package com.vk.newsfeed.controllers

import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

/**
 * Feed-wide state shared by the screens that show news entries.
 */
object NewsfeedController {

    /** An entry was hidden or deleted: the lists drop it. */
    const val EVENT_ENTRY_REMOVED = 100
    /** An entry was changed: the lists show it anew. */
    const val EVENT_ENTRY_UPDATED = 101
    /** An entry was published: the lists it belongs to show it first. */
    const val EVENT_ENTRY_ADDED = 102

    val eventBus = EventBus()

    /**
     * Events of the feed lists: an id (100, 101, 102) with the entry it concerns.
     */
    class EventBus {
        private val subject = PublishSubject.create<Event>()

        fun post(id: Int, data: Any) = subject.onNext(Event(id, data))

        fun events(): Observable<Event> = subject
    }

    class Event(val id: Int, val data: Any)
}
