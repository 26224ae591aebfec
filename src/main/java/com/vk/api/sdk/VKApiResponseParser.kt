package com.vk.api.sdk

/**
 * Turns the body of an answer into the call's result.
 */
fun interface VKApiResponseParser<T> {
    fun parse(response: String): T
}
