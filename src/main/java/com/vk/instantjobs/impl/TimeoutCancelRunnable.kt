/*
 * Handles a passed execute timeout for one job by cancelling work on the executor it was built
 * with.
 */
package com.vk.instantjobs.impl

@Suppress("PackageAccess")
internal class TimeoutCancelRunnable(
  private val executor: InstantJobExecutor,
  private val info: InstantJobInfo
) : Runnable {

  override fun run() {
    // The identity check skips the internal cancel when info now holds a different timeout
    // runnable; the cancelJob call below runs either way, without notifying the controller.
    if (info.timeoutRunnable === this) executor.cancelInternal("internal cancel requested by 'execute timeout passed'")
    executor.cancelJob(
      reason = "execute timeout passed",
      condition = JobCancelByTimeoutCondition(this),
      shouldNotifyController = false
    )
  }
}
