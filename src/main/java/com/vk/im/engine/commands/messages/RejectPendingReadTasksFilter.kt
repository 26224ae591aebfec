/*
 * A predicate over instant jobs that matches only mark-as-read jobs for the same dialog as the
 * given command.
 */
package com.vk.im.engine.commands.messages

import com.vk.im.engine.internal.jobs.msg.MsgMarkAsReadJob
import com.vk.instantjobs.InstantJob

internal class RejectPendingReadTasksFilter(private val cmd: MsgMarkAsReadViaBgCmd) : (InstantJob) -> Boolean {

    override fun invoke(job: InstantJob): Boolean {
        return job is MsgMarkAsReadJob
                && job.getDialogId() == cmd.getDialogId()
    }
}
