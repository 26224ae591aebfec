package com.vk.idle

import android.os.Handler
import android.os.Looper
import android.os.MessageQueue
import android.os.SystemClock

/**
 * Runs tasks on the main thread once it is idle: a task becomes due after its delay, then runs
 * at the main thread's next idle moment, or maxWaitMs after it became due if the thread stays busy.
 */
class IdleTaskHandler(private val maxWaitMs: Long) {

    private val handler = Handler(Looper.getMainLooper())
    private val tasks = HashMap<Runnable, Task>()

    private inner class Task(val run: Runnable) : MessageQueue.IdleHandler {
        @Volatile
        var done = false

        fun due() {
            if (done) return
            Looper.myQueue().addIdleHandler(this)
            handler.postAtTime({ fire() }, this, SystemClock.uptimeMillis() + maxWaitMs)
        }

        fun fire() {
            if (done) return
            done = true
            synchronized(tasks) { if (tasks[run] === this) tasks.remove(run) }
            handler.removeCallbacksAndMessages(this)
            run.run()
        }

        override fun queueIdle(): Boolean {
            fire()
            return false
        }

        fun cancel() {
            done = true
            handler.removeCallbacksAndMessages(this)
        }
    }

    /** Schedules run; scheduling it again replaces the earlier schedule. */
    fun schedule(run: Runnable, delayMs: Long) {
        val task = Task(run)
        synchronized(tasks) { tasks.put(run, task) }?.cancel()
        handler.postAtTime({ task.due() }, task, SystemClock.uptimeMillis() + delayMs)
    }

    fun cancel(run: Runnable) {
        synchronized(tasks) { tasks.remove(run) }?.cancel()
    }

    fun cancelAll() {
        val all = synchronized(tasks) { ArrayList(tasks.values).also { tasks.clear() } }
        all.forEach { it.cancel() }
    }
}
