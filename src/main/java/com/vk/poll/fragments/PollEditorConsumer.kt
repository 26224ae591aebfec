/*
 * Adapts a plain Kotlin function to an RxJava Consumer by forwarding each item.
 */
package com.vk.poll.fragments

import io.reactivex.functions.Consumer

internal class PollEditorConsumer<T>(private val function: (T) -> Unit) : Consumer<T> {
    override fun accept(t: T) {
        function.invoke(t)
    }
}
