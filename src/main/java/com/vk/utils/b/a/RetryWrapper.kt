/*
 * Listener that retries the resolver after each error with a growing sleep, and passes the final
 * success or error to the delegate.
 */
package com.vk.utils.b.a

import android.os.SystemClock
import com.vk.utils.b.ServerClock
import com.vk.utils.b.ServerTimeResolver
import com.vk.utils.b.ServerTimeResolver.ServerTimeListener

class RetryWrapper(
        private val resolver: ServerTimeResolver?,
        private var retriesLeft: Int,
        private val delegate: ServerTimeListener) : ServerTimeListener {

    override fun onError() {
        if (retriesLeft > 0) {
            // With count 3 and delay 1000, it sleeps 2000, 3000, then 4000 ms on the calling
            // thread.
            retriesLeft--
            SystemClock.sleep(ServerClock.getRetryDelay() * (ServerClock.getRetryCount() - retriesLeft + 1))
            resolver?.resolveServerTime(this)
        } else {
            delegate.onError()
        }
    }

    override fun onSuccess(serverTimeMs: Long) {
        delegate.onSuccess(serverTimeMs)
    }
}
