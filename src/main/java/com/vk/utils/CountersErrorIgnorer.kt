/*
 * Rx error consumer that discards every Throwable it receives, doing nothing.
 */
package com.vk.utils

import io.reactivex.functions.Consumer

object CountersErrorIgnorer : Consumer<Throwable> {
    override fun accept(t: Throwable) { }
}
