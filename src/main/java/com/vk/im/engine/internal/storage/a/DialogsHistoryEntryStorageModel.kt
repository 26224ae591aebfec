/*
 * Holds a dialog id with one message's local id, msgVkId and weight.
 */
package com.vk.im.engine.internal.storage.a

import com.vk.im.engine.models.Weight

data class DialogsHistoryEntryStorageModel(
        val dialogId: Int,
        val msgLocalId: Int,
        val msgVkId: Int,
        val weight: Weight
)
