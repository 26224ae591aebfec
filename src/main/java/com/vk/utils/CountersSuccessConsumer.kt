package com.vk.utils

import io.reactivex.functions.Consumer

/** A counter answer is not read. */
object CountersSuccessConsumer : Consumer<ByteArray> {
    override fun accept(t: ByteArray) {}
}
