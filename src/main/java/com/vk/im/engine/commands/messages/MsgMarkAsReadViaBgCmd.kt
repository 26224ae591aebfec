package com.vk.im.engine.commands.messages

import com.vk.im.engine.ImEngine
import com.vk.im.engine.ImEnvironment
import com.vk.im.engine.commands.BaseImEngineCmd
import com.vk.im.engine.internal.jobs.msg.MsgMarkAsReadJob

/**
 * Marks a dialog read in the background: earlier pending read jobs of the dialog are dropped, as
 * this one covers them.
 */
class MsgMarkAsReadViaBgCmd(private val engine: ImEngine, private val dialogId: Int, private val tillMsgVkId: Int) :
    BaseImEngineCmd<Unit>() {

    fun getDialogId(): Int = dialogId

    override fun run(env: ImEnvironment) {
        engine.cancelJobs("newer read of $dialogId", RejectPendingReadTasksFilter(this))
        engine.submitJob(MsgMarkAsReadJob(dialogId, tillMsgVkId))
    }
}
