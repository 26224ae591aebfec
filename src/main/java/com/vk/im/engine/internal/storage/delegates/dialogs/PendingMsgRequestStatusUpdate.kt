/*
 * Builds its result by calling copy on the incoming model with only requestStatus named. Because
 * the status is captured, one instance can be applied to many dialog models.
 */
package com.vk.im.engine.internal.storage.delegates.dialogs

import com.vk.im.engine.internal.storage.a.DialogStorageModel
import com.vk.im.engine.models.MsgRequestStatus

/**
 * Applies message request status update of dialog's header
 */
internal class PendingMsgRequestStatusUpdate(
    private val status: MsgRequestStatus
) : (DialogStorageModel) -> DialogStorageModel {
    override fun invoke(model: DialogStorageModel): DialogStorageModel {
        return model.copy(requestStatus = status)
    }
}
