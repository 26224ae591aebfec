/*
 * Filters job records, keeping only those whose failure is null, so any record holding a failure
 * is rejected.
 */
package com.vk.instantjobs.impl

@Suppress("PackageAccess", "ReplaceNotNullAssertionWithElvisReturn")
internal object NotFailedRecordFilter : (InstantJobExecutor.JobRecord) -> Boolean {
  override fun invoke(record: InstantJobExecutor.JobRecord) = isNotFailed(record)

  private fun isNotFailed(record: InstantJobExecutor.JobRecord): Boolean {
    return record.failure == null
  }
}
