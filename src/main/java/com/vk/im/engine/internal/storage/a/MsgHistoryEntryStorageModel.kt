/*
 * Value for one message history row; every field has a default, so callers can pass only the named
 * fields they need.
 */
package com.vk.im.engine.internal.storage.a

import com.vk.im.engine.models.Weight

data class MsgHistoryEntryStorageModel(
        val dialogId: Int = 0,
        val localId: Int = 0,
        val vkId: Int = 0,
        val isHidden: Boolean = false,
        val weight: Weight = Weight.default(),
        val hasSpaceBefore: Boolean = false,
        val hasSpaceAfter: Boolean = false,
        val phase: Int = 0)
