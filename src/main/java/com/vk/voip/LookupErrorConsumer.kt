package com.vk.voip

import com.dalsaza.lite.utils.L
import io.reactivex.functions.Consumer

/**
 * Logs a failed lookup of the user a message could not reach.
 */
object LookupErrorConsumer : Consumer<Throwable> {
    override fun accept(error: Throwable) {
        L.e("user lookup failed: $error")
    }
}
