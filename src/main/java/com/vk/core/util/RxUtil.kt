package com.vk.core.util

import com.dalsaza.lite.utils.L
import io.reactivex.functions.Consumer

object RxUtil {
    /** An error consumer that only logs. */
    @JvmStatic
    fun logError(): Consumer<Throwable> = Consumer { L.d(it) }
}
