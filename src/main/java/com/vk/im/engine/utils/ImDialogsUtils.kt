package com.vk.im.engine.utils

import com.vk.im.engine.models.MemberType
import com.vk.im.engine.models.PeerType

/**
 * Peer ids: a user is its id, a group its negated id, a chat [CHAT_OFFSET] + its id and an e-mail
 * contact -[CHAT_OFFSET] - its id.
 */
object ImDialogsUtils {
    const val CHAT_OFFSET = 2000000000

    @JvmStatic
    fun idFromPeer(type: PeerType, id: Int): Int = when (type) {
        PeerType.USER -> id
        PeerType.GROUP -> -id
        PeerType.CHAT -> CHAT_OFFSET + id
        PeerType.EMAIL -> -CHAT_OFFSET - id
    }

    @JvmStatic
    fun peerTypeOf(peerId: Int): PeerType = when {
        peerId > CHAT_OFFSET -> PeerType.CHAT
        peerId > 0 -> PeerType.USER
        peerId < -CHAT_OFFSET -> PeerType.EMAIL
        else -> PeerType.GROUP
    }

    /** The member a dialog is with; null for a chat. */
    @JvmStatic
    fun memberTypeOf(peerId: Int): MemberType? = when (peerTypeOf(peerId)) {
        PeerType.USER -> MemberType.USER
        PeerType.GROUP -> MemberType.GROUP
        PeerType.EMAIL -> MemberType.EMAIL
        PeerType.CHAT -> null
    }
}
