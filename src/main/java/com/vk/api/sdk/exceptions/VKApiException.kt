package com.vk.api.sdk.exceptions

/**
 * Base of the API layer's failures.
 */
open class VKApiException : Exception {
    constructor(message: String?) : super(message)
    constructor(cause: Throwable) : super(cause)
}
