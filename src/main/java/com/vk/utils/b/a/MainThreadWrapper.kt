package com.vk.utils.b.a

import android.os.Handler
import android.os.Looper
import com.vk.utils.b.ServerTimeResolver.ServerTimeListener

/** Hands each outcome on to the delegate on the main thread. */
class MainThreadWrapper(private val delegate: ServerTimeListener) : ServerTimeListener {
    private val handler = Handler(Looper.getMainLooper())

    override fun onSuccess(serverTimeMs: Long) {
        handler.post { delegate.onSuccess(serverTimeMs) }
    }

    override fun onError() {
        handler.post { delegate.onError() }
    }
}
