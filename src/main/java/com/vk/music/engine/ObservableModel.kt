/*
 * Keeps a listener list without duplicates and calls each listener through a ModelObserver that
 * picks the callback. The copy-on-write list lets listeners be added or removed during a dispatch.
 */
package com.vk.music.engine

import java.util.concurrent.CopyOnWriteArrayList

/**
 * A model that tells its listeners of changes through ModelObservers.
 */
abstract class ObservableModel<L> {
    private val listeners = CopyOnWriteArrayList<L>()

    fun addListener(listener: L) {
        listeners.addIfAbsent(listener)
    }

    fun removeListener(listener: L) {
        listeners.remove(listener)
    }

    fun notifyListeners(observer: ModelObserver<L>) {
        for (listener in listeners) observer.dispatch(listener)
    }

    open fun onStart() {}

    interface ModelObserver<L> {
        fun dispatch(listener: L)
    }
}
