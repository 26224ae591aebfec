package com.vk.im.engine.commands.messages

import com.vk.im.engine.ImEnvironment
import com.vk.im.engine.commands.BaseImEngineCmd
import com.vk.im.engine.internal.jobs.msg.MsgSendJob
import com.vk.im.engine.internal.merge.messages.WeightUtils
import com.vk.im.engine.models.attaches.Attach
import com.vk.im.engine.models.messages.MsgFromUser
import com.vk.im.engine.models.messages.MsgSyncState
import java.util.Random

/**
 * Stores a new outgoing message in [dialogId] (in progress, with fresh local ids for it and its
 * attaches) and queues the job that sends it; gives the stored message.
 */
class MsgSendCmd(
    private val dialogId: Int,
    private val text: String,
    private val attaches: List<Attach> = emptyList()
) : BaseImEngineCmd<MsgFromUser>() {

    override fun run(env: ImEnvironment): MsgFromUser {
        val msg = MsgFromUser()
        msg.localId = env.generateLocalId()
        msg.dialogId = dialogId
        msg.randomId = Random().nextInt(Int.MAX_VALUE - 1) + 1
        msg.time = env.currentTime
        msg.from = env.member
        msg.isIncoming = false
        msg.syncState = MsgSyncState.IN_PROGRESS
        msg.text = text
        msg.attaches = attaches.toMutableList()
        msg.attaches.forEach(EnvironmentAttacher(env))
        msg.weight = WeightUtils.createWeight(msg, 0)
        env.storageManager.msgStorage.putAll(listOf(msg))
        env.submitJob(MsgSendJob(msg.localId))
        return msg
    }
}
