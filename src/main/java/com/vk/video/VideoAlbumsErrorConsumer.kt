package com.vk.video

import com.dalsaza.lite.utils.L
import io.reactivex.functions.Consumer

/**
 * Logs a failed albums load; the list shows the error itself.
 */
object VideoAlbumsErrorConsumer : Consumer<Throwable> {
    override fun accept(e: Throwable) {
        L.d("video albums", e)
    }
}
