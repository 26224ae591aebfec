/*
 * Long-poll task for a change in a dialog's message-request status. It reports the dialog as
 * changed, and also as a message request when the new status is PENDING. The dialog is fetched if
 * it is missing from the event info. Merging then adjusts the requests counter, saves the status
 * and writes the merged dialog models with the event's status applied, all in one storage
 * transaction.
 */
package com.vk.im.engine.internal.longpoll.a

import com.vk.core.extensions.notContainsKey
import com.vk.im.engine.ImEnvironment
import com.vk.im.engine.internal.longpoll.LongPollChanges
import com.vk.im.engine.internal.longpoll.LongPollEntityInfo
import com.vk.im.engine.internal.longpoll.LongPollEntityMissed
import com.vk.im.engine.internal.longpoll.LongPollTask
import com.vk.im.engine.internal.merge.dialogs.DialogInfoMergeTask
import com.vk.im.engine.internal.storage.StorageManager
import com.vk.im.engine.internal.storage.Transaction
import com.vk.im.engine.internal.storage.a.DialogStorageModel
import com.vk.im.engine.internal.storage.delegates.dialogs.PendingMsgRequestStatusUpdate
import com.vk.im.engine.models.MsgRequestStatus
import com.vk.im.engine.models.dialogs.DialogsFilter

class DialogMsgRequestValueChangeLpTask(private val environment: ImEnvironment, private val dialogId: Int, private val status: MsgRequestStatus) : LongPollTask() {

    override fun addChanges(out: LongPollChanges) {
        out.addDialog(dialogId)
        if (status == MsgRequestStatus.PENDING) {
            out.addMsgRequest(dialogId)
        }
    }

    override fun collectMissed(lpInfo: LongPollEntityInfo, out: LongPollEntityMissed) {
        out.dialogs.addIf(dialogId, lpInfo.dialogs.notContainsKey(dialogId))
    }

    override fun mergeDialog(lpInfo: LongPollEntityInfo) {
        // The !! relies on collectMissed having requested the dialog when lpInfo lacked it.
        val dialog = lpInfo.dialogs.get(dialogId)!!
        // PENDING adds one to the REQUESTS counter, and any other status removes one.
        val delta = if (status == MsgRequestStatus.PENDING) 1 else -1
        // The counter, status and entry writes run inside one transaction, which returns the
        // stored models.
        environment.storageManager.execTransaction(object : Transaction<List<DialogStorageModel>> {
            override fun execute(manager: StorageManager): List<DialogStorageModel> {
                manager.dialogs.counters.increment(DialogsFilter.REQUESTS, delta)
                manager.dialogs.msgRequests.setStatus(dialogId, status)
                // The server's dialog may still hold the old status: the event's goes over it.
                return DialogInfoMergeTask(dialog).execute(environment).map(PendingMsgRequestStatusUpdate(status))
                    .onEach { manager.dialogs.entryManager.put(it) }
            }
        })
    }

}
