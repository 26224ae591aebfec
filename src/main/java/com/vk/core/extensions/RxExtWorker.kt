/*
 * Worker that hands each runnable to an IdleTaskHandler, with its delay converted to milliseconds.
 * Disposing the worker cancels all pending tasks, and later schedule calls then return an
 * already-disposed result.
 */
package com.vk.core.extensions

import com.vk.idle.IdleTaskHandler
import io.reactivex.Scheduler
import io.reactivex.disposables.Disposable
import io.reactivex.disposables.Disposables
import java.util.concurrent.TimeUnit

class RxExtWorker internal constructor() : Scheduler.Worker() {

    @Volatile
    private var disposed = false

    private val handler = IdleTaskHandler(400L)

    override fun schedule(run: Runnable, delay: Long, unit: TimeUnit): Disposable {

        // The flag check and the scheduling share one lock, so no task can be queued after dispose
        // has run cancelAll.
        synchronized(this) {
            if (disposed) return Disposables.disposed()
            handler.schedule(run, unit.toMillis(delay))
        }

        val runnable = run

        return object : Disposable {
            @Volatile
            private var disposed = false

            /**
             * Cancels just this runnable, not the worker.
             */
            override fun dispose() {
                handler.cancel(runnable)
                disposed = true
            }

            override fun isDisposed(): Boolean = disposed
        }
    }

    override fun dispose() {
        synchronized(this) {
            handler.cancelAll()
            disposed = true
        }
    }

    override fun isDisposed(): Boolean = synchronized(this) {
        disposed
    }
}
