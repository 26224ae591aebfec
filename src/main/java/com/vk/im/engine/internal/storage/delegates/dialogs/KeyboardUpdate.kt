/*
 * Holds a bot keyboard write until it is invoked. It then stores the captured keyboard for the
 * captured dialog id through the entry manager and ignores the model it is given.
 */
package com.vk.im.engine.internal.storage.delegates.dialogs

import com.vk.im.engine.internal.storage.a.DialogStorageModel
import com.vk.im.engine.models.conversations.BotKeyboard

/**
 * keyboard updater
 */
internal class KeyboardUpdate(
    private val manager: DialogsEntryStorageManager,
    private val dialogId: Int,
    private val keyboard: BotKeyboard
) : (DialogStorageModel) -> Unit {
    override fun invoke(model: DialogStorageModel) {
        manager.setKeyboard(dialogId, keyboard)
    }
}
