/*
 * Returns the result of copy with only pinnedMsg named. The same captured PinnedMsg instance is
 * therefore given to every model this is applied to.
 */
package com.vk.im.engine.internal.storage.delegates.dialogs

import com.vk.im.engine.internal.storage.a.DialogStorageModel
import com.vk.im.engine.models.messages.PinnedMsg

/**
 * pinned-msg content updater
 */
internal class PinnedMsgContentUpdate(
    private val pm: PinnedMsg
) : (DialogStorageModel) -> DialogStorageModel {
    override fun invoke(model: DialogStorageModel): DialogStorageModel {
        return model.copy(pinnedMsg = pm)
    }
}
