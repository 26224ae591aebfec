/*
 * A stateless function that reads the counter value out of a dialogs history meta model.
 */
package com.vk.im.engine.internal.storage.delegates.dialogs

import com.vk.im.engine.internal.storage.a.DialogsHistoryMetaStorageModel

internal object MetaCacheCounter : (DialogsHistoryMetaStorageModel) -> Int {
    override fun invoke(model: DialogsHistoryMetaStorageModel): Int {
        return model.counter().value()
    }
}
