/*
 * Supplies a job predicate that returns true for every job, ignoring the job it receives.
 */
package com.vk.instantjobs.impl

import com.vk.instantjobs.InstantJob

@Suppress("PackageAccess")
internal object AcceptAllJobs : (InstantJob) -> Boolean {
  override fun invoke(job: InstantJob) = acceptsJob(job)

  private fun acceptsJob(
    @Suppress("UNUSED_PARAMETER") job: InstantJob
  ) = true
}
