package com.vk.core.network

import com.vk.utils.b.ServerClock

/**
 * The clock of the app, with the server's offset. Server times are seconds; local ones are
 * milliseconds.
 */
object TimeProvider {
    /** Server time minus local time, in ms: the offset that the server clock ([ServerClock]) keeps. */
    val serverTimeDiff: Long
        get() = ServerClock.currentServerTime() - System.currentTimeMillis()

    @JvmStatic
    fun currentTimeMillis(): Long = System.currentTimeMillis()

    /** Server seconds to local milliseconds. */
    @JvmStatic
    fun fromServerTime(serverTime: Long): Long = serverTime * 1000 - serverTimeDiff

    /** The same for a server date. */
    @JvmStatic
    fun toLocalTime(serverTime: Long): Long = fromServerTime(serverTime)
}
