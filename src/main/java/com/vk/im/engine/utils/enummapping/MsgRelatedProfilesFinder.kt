/*
 * Walks each message of the map and gathers profile ids into one ProfilesIds: each sender, the
 * member of an invite or kick message, and, by recursion, the same from the nested messages of a
 * user message at any depth.
 */
package com.vk.im.engine.utils.enummapping

import com.vk.im.engine.models.EntityIntMap
import com.vk.im.engine.models.ProfilesIds
import com.vk.im.engine.models.messages.Msg
import com.vk.im.engine.models.messages.MsgChatMemberInvite
import com.vk.im.engine.models.messages.MsgChatMemberKick
import com.vk.im.engine.models.messages.MsgFromUser

/** Collects the members that messages show: senders, invited and kicked members, nested senders. */
object MsgRelatedProfilesFinder {
    fun find(msgs: EntityIntMap<Msg>): ProfilesIds {
        val ids = ProfilesIds()
        msgs.values().forEach { collect(it, ids) }
        return ids
    }

    private fun collect(msg: Msg, ids: ProfilesIds) {
        // Other message kinds add only their sender, since the when below has no else branch.
        ids.add(msg.from)
        when (msg) {
            is MsgChatMemberInvite -> ids.add(msg.member)
            is MsgChatMemberKick -> ids.add(msg.member)
            is MsgFromUser -> msg.nested.forEach { collect(it, ids) }
        }
    }
}
