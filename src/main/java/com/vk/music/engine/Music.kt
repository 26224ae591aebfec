package com.vk.music.engine

import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

/**
 * Music-wide events (playlist changes ...) and paging settings.
 */
object Music {
    private val events = PublishSubject.create<Any>()

    @JvmStatic
    fun events(): Observable<Any> = events

    @JvmStatic
    fun post(event: Any) = events.onNext(event)

    /**
     * How many rows before the end of a list the next page is requested.
     */
    @JvmStatic
    fun preloadCount(): Int = 10
}
