/*
 * Holds the current call's state in a process-wide object that engine callbacks update; each
 * update calls every registered listener with no arguments, and the listeners read the new values
 * back through the getters.
 */
package com.vk.voip

import android.os.SystemClock

/**
 * The state of the current call as the VoIP engine reports it; the call screens read it and
 * listen for changes.
 */
object VoipViewModel {
    /** Engine events. */
    const val EVENT_CALL_STARTED = 1
    const val EVENT_CALL_CONNECTED = 2
    const val EVENT_CALL_ENDED = 3

    private val listeners = ArrayList<() -> Unit>()
    private var callActive = false
    private var videoEnabled = false
    /**
     * Boot-relative milliseconds at connection, 0 while not connected; getDuration divides the
     * difference by 1000, so 65,400 ms since connection reads 65.
     */
    private var connectedAt = 0L

    var engineEnabled = false
        private set
    var micEnabled = true
        private set
    var status: String? = null
        private set
    var statusCode = 0
        private set
    var activeMask: String? = null
        private set
    /**
     * Insertion-ordered and free of duplicates, so a participant enabled twice is held once.
     */
    val participants = LinkedHashSet<Int>()

    fun addListener(listener: () -> Unit) = listeners.add(listener)

    fun removeListener(listener: () -> Unit) = listeners.remove(listener)

    /**
     * Notification runs over a copy of the list, so a listener may add or remove listeners while
     * it is being called.
     */
    private fun changed() = listeners.toList().forEach { it() }

    fun isCallActive(): Boolean = callActive

    fun isVideoEnabled(): Boolean = videoEnabled

    fun setVideoEnabled(enabled: Boolean) {
        videoEnabled = enabled
        changed()
    }

    /** Seconds since the call connected, 0 before. */
    fun getDuration(): Int = if (connectedAt > 0) ((SystemClock.elapsedRealtime() - connectedAt) / 1000).toInt() else 0

    fun onEnabledStateChanged(enabled: Boolean) {
        engineEnabled = enabled
        changed()
    }

    fun onInputStateChanged(enabled: Boolean) {
        micEnabled = enabled
        changed()
    }

    fun onMaskEvent(event: Int, str: String?, maskId: String) {
        // Any non-zero event selects the given mask; 0 clears it.
        activeMask = if (event != 0) maskId else null
        changed()
    }

    fun onParticipantEnabled(id: Int) {
        participants.add(id)
        changed()
    }

    fun onParticipantDisabled(id: Int) {
        participants.remove(id)
        changed()
    }

    /**
     * Unknown event codes change nothing but still notify listeners; ending a call also resets the
     * connection time and empties the participants.
     */
    fun onVoipEvent(event: Int) {
        when (event) {
            EVENT_CALL_STARTED -> callActive = true
            EVENT_CALL_CONNECTED -> {
                callActive = true
                connectedAt = SystemClock.elapsedRealtime()
            }
            EVENT_CALL_ENDED -> {
                callActive = false
                connectedAt = 0
                participants.clear()
            }
        }
        changed()
    }

    fun onVoipStatusEvent(code: Int, text: String?, arg: Int) {
        statusCode = code
        status = text
        changed()
    }

    /** A periodic refresh (the call timer). */
    fun onUpdate() = changed()
}
