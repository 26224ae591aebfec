package com.vk.instantjobs

import android.support.v4.app.NotificationCompat

/**
 * Subclasses implement execute and report the outcome through the callback.
 */
abstract class InstantJob {

    private var jobId: Int? = null

    fun setJobId(jobId: Int?) {
        this.jobId = jobId
    }

    fun getJobId(): Int? = jobId

    open fun getName(): String = ""

    /**
     * True only when getName is overridden to return a non-empty name.
     */
    fun hasTag(): Boolean = getName().isNotEmpty()

    open fun getDelayMillis(): Long = 0L

    /**
     * A zero or negative delay counts as no delay.
     */
    fun hasDelay(): Boolean = getDelayMillis() > 0

    open fun onSubmit(data: Any?) {}

    open fun onFinish(data: Any?) {}

    open fun onError(data: Any?, reason: Throwable) {}

    abstract fun execute(data: Any?, callback: InstantJob.Callback)

    open fun isRetryable(): Boolean = false

    open fun getTimeoutMillis(): Long = -1L

    /**
     * The default -1 means no timeout, while 0 still counts as a timeout.
     */
    fun hasTimeout(): Boolean = getTimeoutMillis() >= 0

    open fun getNotificationShowCondition(): NotificationShowCondition = NotificationShowCondition.WHEN_SUBMIT

    open fun getNotificationHideCondition(): NotificationHideCondition = NotificationHideCondition.NEVER

    open fun updateNotification(data: Any?, progress: Map<InstantJob, ProgressInfo>, builder: NotificationCompat.Builder) {}

    open fun getGroupKey(data: Any?): String? {
        return null
    }

    open fun getWeight(data: Any?): Int = 1

    data class ProgressInfo(val value: Int, val max: Int)

    /** Lets a running job report how far it has got. */
    interface ProgressListener {
        fun onProgress(value: Int, max: Int)
    }

    /** Handed to execute; the job reports progress through it. */
    interface Callback : ProgressListener

    /** When a job's notification first shows. */
    enum class NotificationShowCondition {
        NEVER,
        WHEN_SUBMIT,
        WHEN_UI_INVISIBLE
    }

    /** When a shown notification goes away before the job ends; it always goes when the job ends. */
    enum class NotificationHideCondition {
        NEVER,
        WHEN_UI_VISIBLE
    }
}
