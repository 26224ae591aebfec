package com.vk.instantjobs.components.async

import com.vk.instantjobs.InstantJobLogLevel
import com.vk.instantjobs.InstantJobLogger
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.Future
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.ScheduledFuture
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger

/**
 * One single-thread queue per queue name, so tasks of a queue run in order; delayed tasks go
 * through one scheduler.
 */
class DefaultAsyncExecutor(private val namePrefix: String, private val logger: InstantJobLogger) {
    private val queues = HashMap<String, ExecutorService>()
    private val scheduler: ScheduledExecutorService =
            Executors.newScheduledThreadPool(1, ScheduledThreadFactory(this, AtomicInteger()))

    @Synchronized
    fun submit(task: Runnable, queueName: String): Future<Unit> {
        val queue = queues.getOrPut(queueName) { Executors.newSingleThreadExecutor(QueueThreadFactory(this, queueName)) }
        return queue.submit(task, Unit)
    }

    fun schedule(task: Runnable, delayMs: Long): ScheduledFuture<*> = scheduler.schedule(task, delayMs, TimeUnit.MILLISECONDS)

    @Synchronized
    fun shutdown() {
        logger.log(InstantJobLogLevel.DEBUG, "shutdown executor '$namePrefix'", null)
        // The calling task may itself run on one of the queues; shutdown lets it finish.
        queues.values.forEach { it.shutdown() }
        scheduler.shutdownNow()
    }

    companion object {
        @JvmStatic
        fun getNamePrefix(executor: DefaultAsyncExecutor): String = executor.namePrefix
    }
}
