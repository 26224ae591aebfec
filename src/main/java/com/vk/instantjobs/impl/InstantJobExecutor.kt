/*
 * execute adds a job to pending with a latch and posts run to the queue's single thread, so jobs
 * of a queue run in turn. run claims the job, tries it with retries and an optional timeout,
 * reports to the controller and then releases the latch. cancelJob and cancelInternal act from
 * other threads under the same lock, dropping pending jobs and interrupting the running thread.
 */
package com.vk.instantjobs.impl

import com.vk.instantjobs.InstantJob
import com.vk.instantjobs.InstantJobLogLevel
import com.vk.instantjobs.components.async.DefaultAsyncExecutor
import com.vk.instantjobs.components.b.Sleeper
import com.vk.instantjobs.utils.LoggerController
import java.util.concurrent.CancellationException
import java.util.concurrent.CountDownLatch
import java.util.concurrent.Future

/**
 * Runs the jobs of one queue, one after another. A retryable job gets [MAX_ATTEMPTS] tries; a job
 * with a timeout is interrupted when it passes.
 */
internal class InstantJobExecutor(
    private val controller: InstantJobController,
    private val queueId: String,
    private val asyncExecutor: DefaultAsyncExecutor,
    private val sleeper: Sleeper,
    private val logger: LoggerController,
    private val extra: Any?
) {
    /** A finished job; [failure] is null when it succeeded. */
    class JobRecord(val info: InstantJobInfo, val failure: Throwable?)

    private val pending = ArrayList<InstantJobInfo>()
    /**
     * One latch per job not yet finished, counted down when it ends or is dropped.
     */
    private val done = HashMap<InstantJobInfo, CountDownLatch>()
    @Volatile
    private var running: InstantJobInfo? = null
    @Volatile
    private var runningThread: Thread? = null

    fun execute(info: InstantJobInfo): Future<Unit> {
        synchronized(this) {
            pending += info
            done[info] = CountDownLatch(1)
        }
        return asyncExecutor.submit(Runnable { run(info) }, queueId)
    }

    private fun run(info: InstantJobInfo) {
        synchronized(this) {
            // If cancelJob already took the job out of pending, remove returns false and this task
            // does nothing.
            if (!pending.remove(info)) return
            running = info
            runningThread = Thread.currentThread()
        }
        val job = info.job
        var failure: Throwable? = null
        try {
            // The delay is slept inside the try, so an interrupt during it ends the job as a
            // failure.
            if (job.hasDelay()) sleeper.sleep(job.getDelayMillis())
            if (job.hasTimeout()) {
                val timeout = TimeoutCancelRunnable(this, info)
                info.timeoutRunnable = timeout
                // Storing the runnable in info lets JobCancelByTimeoutCondition match this job by
                // identity.
                asyncExecutor.schedule(timeout, job.getTimeoutMillis())
            }
            var attempt = 1
            while (true) {
                try {
                    job.execute(extra, ProgressCallback(info))
                    break
                } catch (th: Throwable) {
                    // A cancelled job never retries. A retryable job that keeps failing sleeps
                    // 1000 ms after attempt 1 and 2000 ms after attempt 2, and attempt 3's error
                    // is thrown.
                    if (info.cancelReason != null || !job.isRetryable() || attempt >= MAX_ATTEMPTS) throw th
                    logger.log(InstantJobLogLevel.WARNING, "job $job failed, attempt $attempt", th)
                    sleeper.sleep(RETRY_DELAY_MS * attempt)
                    attempt++
                }
            }
        } catch (th: Throwable) {
            // A cancel reason wins over the thrown error, so a cancelled job reports a
            // CancellationException carrying that reason.
            failure = info.cancelReason?.let { CancellationException(it) } ?: th
        } finally {
            // Clearing it means a timeout firing later matches no job.
            info.timeoutRunnable = null
            synchronized(this) {
                running = null
                runningThread = null
            }
            // Clears any leftover interrupt flag so the next job on this reused thread does not
            // start interrupted.
            Thread.interrupted()
        }
        // The controller handles the finish before the latch opens, so a waiting caller wakes
        // after it.
        controller.onJobDone(JobRecord(info, failure))
        synchronized(this) { done.remove(info) }?.countDown()
    }

    /** Interrupts the job now running on this queue. */
    fun cancelInternal(reason: String) {
        logger.log(reason)
        // The lock keeps runningThread from changing between the read and the interrupt.
        synchronized(this) { runningThread?.interrupt() }
    }

    /**
     * Marks the matching jobs cancelled and drops those not started yet; the latches of the
     * matching jobs are returned, so a caller can await them.
     */
    fun cancelJob(reason: String, condition: (InstantJobInfo) -> Boolean, shouldNotifyController: Boolean): List<CountDownLatch> {
        val dropped = ArrayList<InstantJobInfo>()
        val latches = ArrayList<CountDownLatch>()
        synchronized(this) {
            // Pending matches are released at once and their latches are not returned, since
            // nothing will run them.
            pending.filter(condition).forEach {
                it.cancelReason = reason
                pending.remove(it)
                dropped += it
                done.remove(it)?.countDown()
            }
            // The running match is only marked and interrupted. Its latch is returned and opens
            // when run ends.
            running?.takeIf(condition)?.let {
                it.cancelReason = reason
                done[it]?.let { latch -> latches += latch }
                runningThread?.interrupt()
            }
        }
        if (shouldNotifyController) {
            // Dropped jobs are reported outside the lock, each with a CancellationException.
            dropped.forEach { controller.onJobDone(JobRecord(it, CancellationException(reason))) }
        }
        return latches
    }

    fun isEmpty(): Boolean = synchronized(this) { pending.isEmpty() && running == null }

    private inner class ProgressCallback(private val info: InstantJobInfo) : InstantJob.Callback {
        override fun onProgress(value: Int, max: Int) {
            info.progress = InstantJob.ProgressInfo(value, max)
            // Only the latest progress is kept, and each report posts a notification update.
            controller.onProgress()
        }
    }

    companion object {
        private const val MAX_ATTEMPTS = 3
        private const val RETRY_DELAY_MS = 1000L
    }
}
