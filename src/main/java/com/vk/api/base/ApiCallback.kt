package com.vk.api.base

import com.vk.api.sdk.exceptions.VKApiExecutionException

/**
 * Hears the result of a request run with [ApiRequest.exec], on the main thread.
 */
interface ApiCallback<T> {
    fun onSuccess(result: T)
    fun onError(error: VKApiExecutionException)
}
