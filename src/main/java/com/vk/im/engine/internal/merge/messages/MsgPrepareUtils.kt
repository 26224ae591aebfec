/*
 * Prepares messages for merging by running them through MsgMatcher, then stamping each message it
 * returns with a peer weight and the given phaseId.
 */
package com.vk.im.engine.internal.merge.messages

import com.vk.im.engine.ImEnvironment
import com.vk.im.engine.internal.match.MsgMatcher
import com.vk.im.engine.models.messages.Msg

internal object MsgPrepareUtils {

    fun prepareMessages(env: ImEnvironment, msgList: List<Msg>, phaseId: Int): MutableList<Msg> {
        val result = MsgMatcher.match(env, msgList)

        // Calculate peerWeight and set phaseId
        for (msg in result) {
            // The weight puts vkId in the peer bits, with the progress bit and localId both zero,
            // so ordering follows vkId alone.
            msg.weight = WeightUtils.createPeerWeight(msg)
            msg.phaseId = phaseId
        }

        return result
    }
}
