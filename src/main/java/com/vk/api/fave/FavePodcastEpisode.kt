/*
 * Pairs a listener interface with a singleton notifier that passes podcast episode fave changes on
 * to registered listeners. The notifier implements the listener itself, so a caller reports a
 * change to it, it posts a runnable to the main looper, and that runnable later walks the listener
 * set. Listeners are held strongly in a HashSet, so each one stays registered until it is removed.
 */
package com.vk.api.fave

import android.os.Handler
import android.os.Looper

class FavePodcastEpisode {
    object FavePodcastNotifier : FavePodcastChangeListener {
        private val listeners = HashSet<FavePodcastChangeListener>()
        /**
         * Created on the first notification and bound to the main looper.
         */
        private val handler by lazy { Handler(Looper.getMainLooper()) }

        fun addListener(onFavePodcastChanged: FavePodcastChangeListener) {
            listeners.add(onFavePodcastChanged)
        }

        fun removeListener(onFavePodcastChanged: FavePodcastChangeListener) {
            listeners.remove(onFavePodcastChanged)
        }

        // Delivers the change to all registered listeners on the main thread.
        override fun onFavePodcastChanged(ownerId: Int, episodeId: Int, isFaved: Boolean) {
            handler.post(FavePodcastChangedRunnable(ownerId, episodeId, isFaved))
        }

        private class FavePodcastChangedRunnable(
            private val ownerId: Int,
            private val episodeId: Int,
            private val isFaved: Boolean
        ) : Runnable {
            override fun run() {
                // The set is read when the runnable runs, so a listener added after the post still
                // receives the change.
                FavePodcastNotifier.listeners.forEach { it.onFavePodcastChanged(ownerId, episodeId, isFaved) }
            }
        }
    }

    interface FavePodcastChangeListener {
        fun onFavePodcastChanged(ownerId: Int, episodeId: Int, isFaved: Boolean)
    }
}
