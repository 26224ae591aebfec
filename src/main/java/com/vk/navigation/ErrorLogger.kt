/*
 * Consumer that logs each Throwable through L.d; the companion holds one shared instance.
 */
package com.vk.navigation

import com.dalsaza.lite.utils.L
import io.reactivex.functions.Consumer

internal class ErrorLogger<T> : Consumer<Throwable> {
    override fun accept(t: Throwable) {
        L.d(t)
    }
    companion object {
        val instance = ErrorLogger<Nothing>()
    }
}
