/*
 * submit stores a job when it has a serializer, and enqueue records it in active and hands it to
 * the queue's InstantJobExecutor, created on first use. Executors report through onJobDone and
 * onProgress, which post updateNotification to the notifier queue. That step picks the shown job
 * of greatest weight and rebuilds the one notification. The three maps are guarded by this
 * object's lock, and stopped makes callbacks return early once stop runs.
 */
package com.vk.instantjobs.impl

import android.content.Context
import android.support.v4.app.NotificationManagerCompat
import com.vk.instantjobs.InstantJob
import com.vk.instantjobs.InstantJobLogLevel
import com.vk.instantjobs.InstantJobSerializer
import com.vk.instantjobs.PersistedArgs
import com.vk.instantjobs.components.a.DefaultSerializersProvider
import com.vk.instantjobs.components.appstate.AppState
import com.vk.instantjobs.components.appstate.DefaultAppStateDetector
import com.vk.instantjobs.components.async.DefaultAsyncExecutor
import com.vk.instantjobs.components.b.Sleeper
import com.vk.instantjobs.components.c.DefaultStorageManager
import com.vk.instantjobs.components.d.DefaultTimeProvider
import com.vk.instantjobs.utils.LoggerController

/**
 * Runs submitted jobs by queue (their group key), keeps the serializable ones in storage until they
 * end, and shows one notification for the heaviest job that wants one.
 */
internal class InstantJobController(
    private val context: Context,
    private val dbFileName: String,
    private val serializers: DefaultSerializersProvider,
    private val appStateDetector: DefaultAppStateDetector,
    private val storage: DefaultStorageManager,
    private val asyncExecutor: DefaultAsyncExecutor,
    private val notifierQueueId: String,
    private val queueIdDetector: IllegalQueueIdDetector,
    private val timeProvider: DefaultTimeProvider,
    private val sleeper: Sleeper,
    private val logger: LoggerController,
    private val extra: Any?
) {
    /**
     * One executor per queue id; entries are not removed here.
     */
    private val executors = HashMap<String, InstantJobExecutor>()
    /**
     * Insertion order is submission order, which decides ties when picking the notification's job.
     */
    private val active = LinkedHashMap<InstantJob, InstantJobInfo>()
    /**
     * When each job first became shown, used as the notification time so it stays fixed across
     * updates.
     */
    private val shownSince = HashMap<InstantJob, Long>()
    @Volatile
    private var stopped = false

    /** Runs again every job left in storage by an earlier run. */
    fun restore(reason: Throwable) {
        logger.log("restore jobs from '$dbFileName' (${reason.message})")
        for (record in storage.loadAll()) {
            val serializer = serializers.findByType(record.typeName)
            // A row with no serializer for its type is deleted, so it is not met again on every
            // restore.
            if (serializer == null) {
                storage.delete(record.id)
                continue
            }
            val job = serializer.deserialize(PersistedArgs.fromString(record.args))
            // Reusing the row id lets onJobDone delete this same row when the job ends.
            job.setJobId(record.id)
            enqueue(job)
        }
    }

    fun submit(job: InstantJob, cause: Throwable) {
        logger.log("submit $job (${cause.message})")
        job.onSubmit(extra)
        val serializer: InstantJobSerializer<InstantJob>? = serializers.findFor(job)
        // Checked before insert, so a reserved group key throws before any row is written. A null
        // key falls back to "common".
        queueIdDetector.check(job.getGroupKey(extra) ?: DEFAULT_QUEUE)
        if (serializer != null) {
            val args = PersistedArgs()
            serializer.serialize(job, args)
            job.setJobId(storage.insert(serializer.getTypeName(), args.toString()))
        }
        enqueue(job)
    }

    private fun enqueue(job: InstantJob) {
        val queueId = job.getGroupKey(extra) ?: DEFAULT_QUEUE
        queueIdDetector.check(queueId)
        val info = InstantJobInfo(job, queueId)
        // Under the lock, the job joins active and its executor is found or made. execute runs
        // after the lock is released.
        val executor = synchronized(this) {
            active[job] = info
            executors.getOrPut(queueId) { InstantJobExecutor(this, queueId, asyncExecutor, sleeper, logger, extra) }
        }
        executor.execute(info)
        onProgress()
    }

    fun cancel(reason: String, condition: (InstantJob) -> Boolean) {
        cancelMatching(reason, condition)
    }

    fun cancelAndAwait(reason: String, condition: (InstantJob) -> Boolean) {
        cancelMatching(reason, condition).forEach { it.await() }
    }

    /**
     * Copies the executors under the lock, then cancels outside it and flattens the latches of
     * matching running jobs.
     */
    private fun cancelMatching(reason: String, condition: (InstantJob) -> Boolean) =
        synchronized(this) { ArrayList(executors.values) }.flatMap { executor ->
            executor.cancelJob(reason, { condition(it.job) }, true)
        }

    /** Stops running jobs; the persisted ones stay stored and run again on the next restore. */
    fun stop() {
        stopped = true
        synchronized(this) { ArrayList(executors.values) }.forEach {
            // With controller notification off, dropped jobs skip onJobDone. Since stopped is
            // already set, running jobs also skip it, so their rows stay.
            it.cancelJob("controller stopped", { info -> AcceptAllJobs(info.job) }, false)
        }
        NotificationManagerCompat.from(context).cancel(NOTIFICATION_ID)
    }

    fun onJobDone(record: InstantJobExecutor.JobRecord) {
        // After stop, a finishing job keeps its stored row.
        if (stopped) return
        val job = record.info.job
        synchronized(this) {
            active.remove(job)
            shownSince.remove(job)
        }
        // The row is deleted on success and on failure alike, before the job's own callback.
        job.getJobId()?.let { storage.delete(it) }
        if (NotFailedRecordFilter(record)) {
            logger.log("finished $job")
            job.onFinish(extra)
        } else {
            logger.log(InstantJobLogLevel.WARNING, "failed $job", record.failure)
            job.onError(extra, record.failure!!)
        }
        onProgress()
    }

    fun onProgress() {
        if (stopped) return
        // Posting to the notifier queue runs notification updates one at a time, off the caller's
        // thread.
        asyncExecutor.submit(Runnable { updateNotification() }, notifierQueueId)
    }

    private fun updateNotification() {
        if (stopped) return
        // Read once, so every job is judged against the same state.
        val uiVisible = appStateDetector.getState() == AppState.FOREGROUND_UI
        val (shown, progress) = synchronized(this) {
            val shown = active.keys.filter { job ->
                val show = when (job.getNotificationShowCondition()) {
                    InstantJob.NotificationShowCondition.NEVER -> false
                    InstantJob.NotificationShowCondition.WHEN_SUBMIT -> true
                    InstantJob.NotificationShowCondition.WHEN_UI_INVISIBLE -> !uiVisible
                }
                // For example, a WHEN_SUBMIT job with hide WHEN_UI_VISIBLE is shown only while the
                // UI is not visible.
                val hide = job.getNotificationHideCondition() == InstantJob.NotificationHideCondition.WHEN_UI_VISIBLE && uiVisible
                show && !hide
            }
            // getOrPut keeps the first time a job was shown; later passes leave it unchanged.
            shown.forEach { shownSince.getOrPut(it) { timeProvider.now() } }
            // Progress is copied under the lock so the job building the notification sees one
            // consistent snapshot.
            shown to active.values.filter { it.progress != null }.associate { it.job to it.progress!! }
        }
        val manager = NotificationManagerCompat.from(context)
        // Among equal weights maxByOrNull keeps the first, which is the earliest submitted shown
        // job.
        val top = shown.maxByOrNull { it.getWeight(extra) }
        if (top == null) {
            manager.cancel(NOTIFICATION_ID)
            return
        }
        // Normally set just above; the current time is only a fallback.
        val builder = JobNotifications.newBuilder(context, CHANNEL_ID, shownSince[top] ?: timeProvider.now())
        top.updateNotification(extra, progress, builder)
        manager.notify(NOTIFICATION_ID, builder.build())
    }

    companion object {
        private const val DEFAULT_QUEUE = "common"
        private const val CHANNEL_ID = "instant_jobs"
        private const val NOTIFICATION_ID = 0x1a5
    }
}
