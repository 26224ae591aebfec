package com.vk.catalog.core.presenter

import com.dalsaza.lite.utils.L
import io.reactivex.functions.Consumer

/**
 * Logs a failed section load; the pagination helper shows the error in the list.
 */
internal object SectionErrorConsumer : Consumer<Throwable> {
    override fun accept(e: Throwable) {
        L.d("catalog section", e)
    }
}
