/*
 * Sets both read markers in one copy call: readTillIn comes from tillIn and readTillOut from
 * tillOut, each taken as given.
 */
package com.vk.im.engine.internal.storage.delegates.dialogs

import com.vk.im.engine.internal.storage.a.DialogStorageModel

internal class ReadTillUpdate(
    private val tillIn: Int,
    private val tillOut: Int
) : (DialogStorageModel) -> DialogStorageModel {
    override fun invoke(model: DialogStorageModel): DialogStorageModel {
        return model.copy(readTillIn = tillIn, readTillOut = tillOut)
    }
}
