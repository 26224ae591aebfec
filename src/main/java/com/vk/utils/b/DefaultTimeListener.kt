package com.vk.utils.b

import com.dalsaza.lite.utils.L

/** Logs the outcome of a sync that nobody waits for. */
class DefaultTimeListener : ServerTimeResolver.ServerTimeListener {
    override fun onSuccess(serverTimeMs: Long) = L.d("server time", serverTimeMs)

    override fun onError() = L.d("server time not resolved")
}
