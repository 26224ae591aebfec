/*
 * Marks a dialog read on the server. Afterwards, under the entries' server lock, it advances the
 * stored read mark, clears the unread count and posts a dialog-update event.
 */
package com.vk.im.engine.internal.jobs.msg

import com.vk.api.internal.MethodCall
import com.vk.im.engine.ImEnvironment
import com.vk.im.engine.events.OnDialogUpdateEvent
import com.vk.im.engine.models.EntityIntMap
import com.vk.im.engine.models.dialogs.Dialog
import com.vk.im.engine.internal.jobs.ImInstantJob
import com.vk.instantjobs.InstantJob

/** Marks the dialog read up to [tillMsgVkId] on the server (messages.markAsRead), retrying on failure. */
class MsgMarkAsReadJob(private val dialogId: Int, private val tillMsgVkId: Int) : ImInstantJob() {

    fun getDialogId(): Int = dialogId

    /**
     * Two jobs share a group key only when they target the same dialog.
     */
    override fun getGroupKey(data: Any?): String = "read$dialogId"

    override fun isRetryable(): Boolean = true

    override fun execute(env: ImEnvironment, progressListener: InstantJob.ProgressListener) {
        // The API call comes first, so if it throws, the stored entry stays unchanged.
        env.apiManager.execute(
            MethodCall.Builder().method("messages.markAsRead").args("peer_id", dialogId)
                .args("start_message_id", tillMsgVkId).version("5.93").allowRetry(true).build()
        )
        val entries = env.storageManager.dialogs.entryManager
        // Read and stored back whole, its request status too: an accept does not come in between.
        synchronized(entries.serverLock) {
            entries.get(dialogId)?.let {
                // The read mark only moves forward. A stored readTillIn of 120 with tillMsgVkId
                // 100 leaves the entry alone and posts nothing; a stored 80 becomes 100 with an
                // unread count of 0.
                if (it.readTillIn < tillMsgVkId) {
                    it.readTillIn = tillMsgVkId
                    it.unreadCount = 0
                    entries.put(it)
                    env.postEvent(OnDialogUpdateEvent(EntityIntMap<Dialog>().apply { put(dialogId, it) }))
                }
            }
        }
    }

    override fun toString() = "MsgMarkAsReadJob(dialogId=$dialogId, tillMsgVkId=$tillMsgVkId)"
}
