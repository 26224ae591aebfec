package com.vk.im.engine.internal.merge.messages

import com.vk.im.engine.models.Weight
import com.vk.im.engine.models.messages.Msg

internal object WeightUtils {

    /**
     * Layout: bit 62 is the in-progress flag, bits 24–54 hold peerId and bits 0–23 hold localId.
     * For example, peerId 5 with localId 3 gives 5 shl 24 or 3 = 83886083.
     */
    private fun buildWeight(isInProgress: Boolean, peerId: /*UInt31*/Int, localId: /*UInt24*/Int): Weight {
        // A localId of 0x1000000 (16777216) or more would overflow into the peerId bits.
        require(localId < 0x1000000) { "Too big localId. Re-install app" }
        return Weight(
                (((if (isInProgress) 1L else 0L) shl 62) // Type - 1 bit
                        or (peerId.toLong() shl 24) // UInt31 - 31 bit
                        or localId.toLong()) // UInt24 - 24 bit
        )
    }

    fun getPeerId(weight: Weight): /*UInt31*/Int {
        // The 31-bit mask drops the in-progress flag at bit 62.
        return ((weight.value shr 24) and 0x7fffffffL).toInt()
    }

    /**
     * Create weight for merge operations. Just put item to correct position in list.
     *
     * @return weight
     */
    fun createPeerWeight(msg: Msg): Weight {
        return buildWeight(false, msg.vkId, 0)
    }

    /**
     * Create local weight from the message's progress state, the given peerId and the message's localId.
     *
     * @return weight
     */
    fun createWeight(msg: Msg, peerId: /*UInt31*/Int): Weight {
        return buildWeight(msg.isInProgress(), peerId, msg.localId)
    }
}
