/*
 * Throwable consumer that passes each error to L.d, and one shared instance is kept in the
 * companion.
 */
package com.vk.apps

import com.dalsaza.lite.utils.L
import io.reactivex.functions.Consumer

internal class ErrorLogger<T> : Consumer<Throwable> {
    companion object {
        val instance: ErrorLogger<*> = ErrorLogger<Any>()
    }

    override fun accept(it: Throwable) {
        L.d(it)
    }
}
