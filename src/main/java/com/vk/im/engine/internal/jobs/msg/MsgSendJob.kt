/*
 * Sends a locally stored outgoing message through messages.send. It then writes back the server's
 * id with sync state DONE and a recomputed weight, and posts a message-update event for its
 * dialog. On failure, onError stores the message as ERROR and posts the same event. The Serializer
 * persists only the local id, so a restored job reloads the message from storage.
 */
package com.vk.im.engine.internal.jobs.msg

import com.vk.api.internal.MethodCall
import com.vk.im.engine.ImEnvironment
import com.vk.im.engine.events.OnMsgUpdateEvent
import com.vk.im.engine.internal.jobs.ImInstantJob
import com.vk.im.engine.internal.merge.messages.WeightUtils
import com.vk.im.engine.models.messages.MsgFromUser
import com.vk.im.engine.models.messages.MsgSyncState
import com.vk.im.engine.utils.collection.IntCollectionUtils
import com.vk.instantjobs.InstantJob
import com.vk.instantjobs.InstantJobSerializer
import com.vk.instantjobs.PersistedArgs
import org.json.JSONObject

/**
 * Sends a stored outgoing message (messages.send, its attaches as API strings) and stores the id
 * the server gave it; a failure marks the message ERROR. Messages go one after another.
 */
class MsgSendJob(private val msgLocalId: Int) : ImInstantJob() {

    override fun getGroupKey(data: Any?): String = "msg_send"

    override fun getNotificationShowCondition() = InstantJob.NotificationShowCondition.NEVER

    override fun execute(env: ImEnvironment, progressListener: InstantJob.ProgressListener) {
        // Nothing is sent when the message is no longer stored or is not a MsgFromUser. A nonzero
        // vkId, which a successful earlier run stores, stops a second send.
        val msg = load(env) ?: return
        if (msg.vkId != 0) return
        val call = MethodCall.Builder().method("messages.send").args("peer_id", msg.dialogId)
            .args("random_id", msg.randomId).args("message", msg.text).version("5.93")
        // Each attach becomes its API string, joined with commas; a message without attaches sends
        // no attachment argument.
        if (msg.hasAttaches) call.args("attachment", msg.attaches.joinToString(",", transform = AttachApiStringMapper))
        val vkId = env.apiManager.execute(call.build()) { JSONObject(it).getInt("response") }
        // The message is reloaded after the network call so changes stored in the meantime are
        // kept. If it vanished, the copy loaded before the send is written back instead.
        val sent = load(env) ?: msg
        sent.vkId = vkId
        sent.syncState = MsgSyncState.DONE
        sent.weight = WeightUtils.createPeerWeight(sent)
        env.storageManager.msgStorage.putAll(listOf(sent))
        env.postEvent(OnMsgUpdateEvent(sent.dialogId, IntCollectionUtils.of(msgLocalId)))
    }

    override fun onError(env: ImEnvironment, reason: Throwable) {
        // When the message is no longer stored, the failure changes nothing.
        load(env)?.let {
            it.syncState = MsgSyncState.ERROR
            env.storageManager.msgStorage.putAll(listOf(it))
            env.postEvent(OnMsgUpdateEvent(it.dialogId, IntCollectionUtils.of(msgLocalId)))
        }
    }

    private fun load(env: ImEnvironment): MsgFromUser? =
        env.storageManager.msgStorage.getByLocalIds(IntCollectionUtils.of(msgLocalId)).get(msgLocalId) as? MsgFromUser

    override fun toString() = "MsgSendJob(msgLocalId=$msgLocalId)"

    class Serializer : InstantJobSerializer<MsgSendJob> {
        override fun getTypeName() = "MsgSendJob"

        override fun serialize(job: MsgSendJob, args: PersistedArgs) = args.put("msg_local_id", job.msgLocalId)

        override fun deserialize(args: PersistedArgs) = MsgSendJob(args.getInt("msg_local_id"))
    }
}
