/*
 * Gives ServerClock the authorization state and the server time, which it gets from a blocking
 * utils.getServerTime API call.
 */
package com.vk.utils

import com.vk.api.base.ApiRequest
import com.vk.bridges.AuthBridge
import com.vk.utils.b.ServerTimeResolver
import com.vk.utils.b.ServerTimeResolver.ServerTimeListener
import com.dalsaza.lite.utils.L
import org.json.JSONObject

class VkTimeResolver : ServerTimeResolver {

    override fun isAuthorized(): Boolean {
        return AuthBridge.getBridge().isAuthorized()
    }

    override fun resolveServerTime(onTimeResolved: ServerTimeListener) {
        try {
            // execSync blocks, so this method must run off the main thread, as it does on
            // ServerClock's executor.
            val response = ApiRequest<JSONObject>("utils.getServerTime").execSync() as JSONObject?
            if (response is JSONObject) {
                // The API returns seconds, which are converted to milliseconds; a missing field
                // falls back to local time, e.g. response 1000 gives 1000000.
                onTimeResolved.onSuccess(response.optLong("response", System.currentTimeMillis() / 1000) * 1000)
            } else {
                onTimeResolved.onError()
            }
        } catch (e: Exception) {
            // Exceptions are logged, and the listener then gets onError.
            L.d(e)
            onTimeResolved.onError()
        }
    }
}
