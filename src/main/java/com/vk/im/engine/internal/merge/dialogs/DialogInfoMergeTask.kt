/*
 * Stores a server dialog through the entry manager. It returns one storage row built from the
 * dialog's fields, plus the member count the entry manager holds for it.
 */
package com.vk.im.engine.internal.merge.dialogs

import com.vk.im.engine.ImEnvironment
import com.vk.im.engine.internal.storage.a.DialogStorageModel
import com.vk.im.engine.models.dialogs.Dialog

/** Writes a dialog loaded from the server over the stored one; gives the rows it wrote. */
class DialogInfoMergeTask(private val dialog: Dialog) {
    fun execute(env: ImEnvironment): List<DialogStorageModel> {
        val entries = env.storageManager.dialogs.entryManager
        // The put comes first, so the member count in the row is read after this dialog is
        // written.
        entries.put(dialog)
        return listOf(
            DialogStorageModel(
                id = dialog.id, title = dialog.title, readTillIn = dialog.readTillIn, readTillOut = dialog.readTillOut,
                lastMsgVkId = dialog.lastMsgVkId, unreadCount = dialog.unreadCount, sortId = dialog.sortId,
                requestStatus = dialog.requestStatus, membersCount = entries.getMemberCount(dialog.id)
            )
        )
    }
}
