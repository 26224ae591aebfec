package com.vk.im.engine.models.account

/** A pending or declined request to change the account's name. */
data class NameChangeRequestInfo(val id: Int, val status: Status, val firstName: String, val lastName: String) {
    enum class Status {
        DECLINED,
        PROCESSING,
        UNKNOWN
    }
}
