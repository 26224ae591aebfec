/*
 * Hands out RxJava's shared io scheduler for blocking work.
 */
package com.vk.core.concurrent

import io.reactivex.Scheduler
import io.reactivex.schedulers.Schedulers

/** The app's shared schedulers. */
object VkExecutors {
    @JvmStatic
    val ioScheduler: Scheduler = Schedulers.io()
}
