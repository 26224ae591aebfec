package com.vk.instantjobs.impl

import com.vk.instantjobs.InstantJob

/** Creates (restoring persisted jobs) the controller on the manager queue. */
internal class StartTask(private val manager: InstantJobManagerImpl, private val cause: Throwable) : () -> Unit {
    override fun invoke() {
        manager.reportFailure(cause)
        manager.ensureController(cause)
    }
}

internal class CancelTask(
    private val manager: InstantJobManagerImpl,
    private val cause: Throwable,
    private val reason: String,
    private val condition: (InstantJob) -> Boolean
) : () -> Unit {
    override fun invoke() {
        manager.reportFailure(cause)
        manager.ensureController(cause).cancel(reason, condition)
    }
}

/** Like [CancelTask], but returns only once the matching running jobs have stopped. */
internal class CancelAndAwaitTask(
    private val manager: InstantJobManagerImpl,
    private val cause: Throwable,
    private val reason: String,
    private val condition: (InstantJob) -> Boolean
) : () -> Unit {
    override fun invoke() {
        manager.reportFailure(cause)
        manager.ensureController(cause).cancelAndAwait(reason, condition)
    }
}
