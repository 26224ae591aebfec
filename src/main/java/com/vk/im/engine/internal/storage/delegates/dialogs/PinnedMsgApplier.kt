/*
 * Receives a database handle but never uses it directly. Both writes for the captured dialog id go
 * through the entry manager, first the pinned visibility and then the pinned message content.
 */
package com.vk.im.engine.internal.storage.delegates.dialogs

import com.vk.im.engine.models.messages.PinnedMsg

import org.sqlite.database.sqlite.SQLiteDatabase

/**
 * Updates pinned message visibility and content of a dialog.
 */
internal class PinnedMsgApplier(
    private val manager: DialogsEntryStorageManager,
    private val dialogId: Int,
    private val isVisible: Boolean,
    private val pm: PinnedMsg
) : (SQLiteDatabase) -> Unit {
    override fun invoke(db: SQLiteDatabase) {
        manager.setPinnedVisibility(dialogId, isVisible)
        manager.setPinnedMsg(dialogId, pm)
    }
}
