/*
 * Wraps a Kotlin function as an RxJava Consumer, passing each accepted value straight to it.
 */
package com.vk.documents

import io.reactivex.functions.Consumer

class FunctionConsumer<T> (private val function: (T) -> Unit) : Consumer<T> {
    override fun accept(t: T) {
       function.invoke(t)
    }
}
