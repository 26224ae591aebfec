/*
 * Collects player events through the PlayerListener2 callbacks of PlayerEventHandler and
 * redelivers them to every registered listener on the main thread. Ten of the eleven callbacks
 * pack the event into a Message and queue it: the kind goes in what, up to two ints in arg1 and
 * arg2, and the player in obj. handleMessage unpacks it, first forwards stop and size events to
 * the player's stateListener(), then calls each listener. onPositionChanged alone bypasses the
 * queue and reaches listeners on the caller's thread.
 */
package com.vk.media.player

import android.os.Handler
import android.os.Looper
import android.os.Message
import java.util.Collections
import java.util.HashSet

/**
 * Holds only the nested event handler and listener interface and keeps no state of its own.
 */
class PlayerHandler {

    /**
     * The Handler is bound to the main looper, so every queued callback reaches listeners on the
     * main thread whichever thread raised it, in the order the events were posted. A position
     * update is delivered directly, so it can reach listeners before an earlier event that is
     * still waiting in the queue.
     */
    class PlayerEventHandler() : Handler(Looper.getMainLooper()), PlayerListener2 {

        companion object {

            /**
             * These codes travel in Message.what and are read back only by this handler, so they
             * need only be distinct from each other.
             */
            private const val EVENT_PREPARED = 1
            private const val EVENT_STOP = 2
            private const val EVENT_VIDEO_SIZE_CHANGED = 3
            private const val EVENT_SEEK = 4
            private const val EVENT_ERROR = 5
            private const val EVENT_TRACK_CHANGED = 6
            private const val EVENT_COMPLETE = 7
            private const val EVENT_BUFFERING_UPDATE = 8
            private const val EVENT_BUFFERING_CHANGED = 9
            private const val EVENT_PLAY_WHEN_READY_CHANGED = 10
        }

        /**
         * Add, remove, every iteration and the copy taken for message dispatch lock this same set,
         * so calls from other threads never overlap them. A listener added twice is kept once, and dispatch order is the hash
         * order, not the order listeners were added.
         */
        private val listeners: MutableSet<PlayerListener2> =
            Collections.synchronizedSet(HashSet<PlayerListener2>())

        fun addListener(listener: PlayerListener2) {
            synchronized(listeners) {
                listeners.add(listener)
            }
        }

        fun removeListener(listener: PlayerListener2) {
            synchronized(listeners) {
                listeners.remove(listener)
            }
        }

        /**
         * obtainMessage takes a Message already targeted at this handler, and sendToTarget queues
         * it with no delay. Note that what comes last here, after the two ints.
         */
        fun sendMessage(obj: Any, arg1: Int, arg2: Int, what: Int) {
            val m = obtainMessage(what)
            m.obj = obj
            m.arg1 = arg1
            m.arg2 = arg2
            m.sendToTarget()
        }

        /**
         * A message whose obj is not a PlayerBase is dropped: neither the state listener nor any
         * registered listener sees it.
         */
        override fun handleMessage(msg: Message) {
            val player = msg.obj as? PlayerBase
            player?.let {
                dispatchPlayerMessage(it, msg)
                // Callbacks run over a copy taken while the lock is held, so a listener may add or
                // remove a listener from inside a callback without ending the iteration.
                val snapshot = synchronized(listeners) { listeners.toList() }
                for (listener in snapshot) {
                    dispatchToListener(it, msg, listener)
                }
            }
        }

        /**
         * Only stop and size events go to the player's stateListener(). The size event passes just
         * arg1, the width given to onVideoSizeChanged, and other codes match no branch.
         */
        private fun dispatchPlayerMessage(player: PlayerBase, msg: Message) {
            when (msg.what) {
                EVENT_STOP -> player.stateListener().onStop()
                EVENT_VIDEO_SIZE_CHANGED -> player.stateListener().onVideoSizeChanged(msg.arg1)
            }
        }

        /**
         * Maps each code back to its callback with the ints from arg1 and arg2. A code with no
         * branch calls nothing.
         */
        private fun dispatchToListener(player: PlayerBase, msg: Message, listener: PlayerListener2) {
            when (msg.what) {
                EVENT_PREPARED -> listener.onPrepared(player)
                EVENT_STOP -> listener.onStop(player)
                EVENT_VIDEO_SIZE_CHANGED -> listener.onVideoSizeChanged(player, msg.arg1, msg.arg2)
                EVENT_SEEK -> listener.onSeek(player, msg.arg1)
                EVENT_ERROR -> listener.onError(player)
                EVENT_TRACK_CHANGED -> listener.onTrackChanged(player, msg.arg1)
                EVENT_COMPLETE -> listener.onComplete(player)
                EVENT_BUFFERING_UPDATE -> listener.onBufferingUpdate(player, msg.arg1, msg.arg2)
                EVENT_BUFFERING_CHANGED -> listener.onBufferingChanged(player, msg.arg1)
                EVENT_PLAY_WHEN_READY_CHANGED -> listener.onPlayWhenReadyChanged(player, msg.arg1, msg.arg2 == 1)
            }
        }

        override fun onBufferingChanged(player: PlayerBase, buffering: Int) {
            return sendMessage(player, buffering, 0, EVENT_BUFFERING_CHANGED)
        }

        override fun onStop(player: PlayerBase) {
            sendMessage(player, 0, 0, EVENT_STOP)
        }

        override fun onTrackChanged(player: PlayerBase, track: Int) {
            sendMessage(player, track, 0, EVENT_TRACK_CHANGED)
        }

        override fun onComplete(player: PlayerBase) {
            sendMessage(player, 0, 0, EVENT_COMPLETE)
        }

        override fun onPrepared(player: PlayerBase) {
            sendMessage(player, 0, 0, EVENT_PREPARED)
        }

        override fun onVideoSizeChanged(player: PlayerBase, width: Int, height: Int) {
            sendMessage(player, width, height, EVENT_VIDEO_SIZE_CHANGED)
        }

        override fun onSeek(player: PlayerBase, position: Int) {
            sendMessage(player, position, 0, EVENT_SEEK)
        }

        // Delivered to the listeners right away on the calling thread.
        override fun onPositionChanged(player: PlayerBase, position: Int, duration: Int) {
            val snapshot = synchronized(listeners) { listeners.toList() }
            for (listener in snapshot) {
                listener.onPositionChanged(player, position, duration)
            }
        }

        override fun onError(player: PlayerBase) {
            sendMessage(player, 0, 0, EVENT_ERROR)
        }

        override fun onBufferingUpdate(player: PlayerBase, percent: Int, bufferingDuration: Int) {
            sendMessage(player, percent, bufferingDuration, EVENT_BUFFERING_UPDATE)
        }

        override fun onPlayWhenReadyChanged(player: PlayerBase, playbackState: Int, playWhenReady: Boolean) {
            // The boolean rides in arg2 as 1 or 0, and dispatchToListener turns it back with arg2
            // == 1, so any other arg2 reads as false.
            sendMessage(player, playbackState, if (playWhenReady) 1 else 0, EVENT_PLAY_WHEN_READY_CHANGED)
        }
    }

    /**
     * Every callback names the PlayerBase it came from, so one listener can follow several
     * players. Through PlayerEventHandler, all of them but onPositionChanged arrive on the main
     * thread.
     */
    interface PlayerListener2 {

        fun onPrepared(player: PlayerBase)

        fun onSeek(player: PlayerBase, position: Int)

        fun onPositionChanged(player: PlayerBase, position: Int, duration: Int)

        fun onPlayWhenReadyChanged(player: PlayerBase, playbackState: Int, playWhenReady: Boolean)

        fun onStop(player: PlayerBase)

        fun onTrackChanged(player: PlayerBase, track: Int)

        fun onVideoSizeChanged(player: PlayerBase, width: Int, height: Int)

        fun onError(player: PlayerBase)

        fun onBufferingChanged(player: PlayerBase, state: Int)

        fun onBufferingUpdate(player: PlayerBase, percent: Int, bufferingDuration: Int)

        fun onComplete(player: PlayerBase)
    }
}
