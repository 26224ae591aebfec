package com.vk.instantjobs.impl

import com.vk.instantjobs.InstantJob

/** A submitted job with its queue and its latest progress. */
internal class InstantJobInfo(val job: InstantJob, val queueId: String) {
    @Volatile
    var progress: InstantJob.ProgressInfo? = null

    @Volatile
    var cancelReason: String? = null

    @Volatile
    var timeoutRunnable: TimeoutCancelRunnable? = null
}

/** Matches the job whose timeout runnable is [runnable]. */
internal class JobCancelByTimeoutCondition(private val runnable: TimeoutCancelRunnable) : (InstantJobInfo) -> Boolean {
    override fun invoke(info: InstantJobInfo) = info.timeoutRunnable === runnable
}
