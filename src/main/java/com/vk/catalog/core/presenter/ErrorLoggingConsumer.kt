/*
 * Shared error handler that passes each subscription error to L.d.
 */
package com.vk.catalog.core.presenter

import com.dalsaza.lite.utils.L
import io.reactivex.functions.Consumer

internal object ErrorLoggingConsumer : Consumer<Throwable> {
    override fun accept(e: Throwable) {
        L.d(e)
    }
}
