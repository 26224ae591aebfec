/*
 * RxJava Scheduler that gives each createWorker call a fresh RxExtWorker.
 */
package com.vk.core.extensions

import io.reactivex.Scheduler

class RxExt : Scheduler() {

    override fun createWorker(): Worker = RxExtWorker()
}
