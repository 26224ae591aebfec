/*
 * Holds a member count change for one dialog. Invoking it passes the stored increment to the entry
 * manager, and the model argument goes unused.
 */
package com.vk.im.engine.internal.storage.delegates.dialogs

import com.vk.im.engine.internal.storage.a.DialogStorageModel

internal class MemberCountChange(
    private val manager: DialogsEntryStorageManager,
    private val dialogId: Int,
    private val incValue: Int
) : (DialogStorageModel) -> Unit {
    override fun invoke(model: DialogStorageModel) {
        manager.changeMemberCount(dialogId, incValue)
    }
}
