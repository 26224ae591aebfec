package com.vk.im.engine.models

/** Kind of a conversation member; [id] is what storage keeps. */
enum class MemberType(val id: Int) {
    USER(1),
    EMAIL(2),
    GROUP(3),
    UNKNOWN(0);

    companion object {
        fun fromId(id: Int): MemberType = values().firstOrNull { it.id == id } ?: UNKNOWN
    }
}

/** Platform of an online user; [magicMask] is the long-poll platform byte. */
enum class Online(val magicMask: Int) {
    NONE(0),
    MOBILE(1),
    VK_MOBILE(8),
    WEB(7);

    companion object {
        fun fromMask(mask: Int): Online = values().firstOrNull { it.magicMask == mask } ?: NONE
    }
}

enum class MsgRequestStatus(val id: Int) {
    NONE(-1),
    DELETED(0),
    ACCEPTED(1),
    REJECTED(2),
    PENDING(3);

    companion object {
        fun fromId(id: Int): MsgRequestStatus = values().firstOrNull { it.id == id } ?: NONE
    }
}

enum class Direction {
    BEFORE,
    AFTER
}

/** Where a command reads from: the local cache or the server. */
enum class Source {
    CACHE,
    ACTUAL,
    NETWORK
}

enum class SyncState {
    DISCONNECTED,
    CONNECTING,
    REFRESHING,
    CONNECTED
}

enum class PeerType {
    USER,
    CHAT,
    GROUP,
    EMAIL
}

enum class SearchMode {
    PEERS,
    MESSAGES
}

enum class EmailStatus {
    CONFIRMED,
    NEED_CONFIRMATION,
    UNKNOWN
}

enum class PhoneStatus {
    VALIDATED,
    WAITING,
    UNKNOWN
}
