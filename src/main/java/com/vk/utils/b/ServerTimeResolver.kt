package com.vk.utils.b

/** Asks the server for its time. */
interface ServerTimeResolver {
    fun isAuthorized(): Boolean

    fun resolveServerTime(onTimeResolved: ServerTimeListener)

    interface ServerTimeListener {
        fun onSuccess(serverTimeMs: Long)

        fun onError()
    }
}
