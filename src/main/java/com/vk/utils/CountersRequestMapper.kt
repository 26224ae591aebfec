package com.vk.utils

import com.vk.core.network.Network
import io.reactivex.functions.Function

/** Fetches the counter address (the item passed is the address too). */
class CountersRequestMapper(private val url: String) : Function<String, ByteArray> {
    override fun apply(t: String): ByteArray = Network.fetch(url)
}
