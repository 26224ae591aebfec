/*
 * Rx Consumer that passes every Throwable it receives to L.d.
 */
package com.vk.core.util

import com.dalsaza.lite.utils.L

import io.reactivex.functions.Consumer

private class ErrorLoggingConsumer<T> : Consumer<Throwable> {
    override fun accept(e: Throwable) {
        L.d(e)
    }
}
