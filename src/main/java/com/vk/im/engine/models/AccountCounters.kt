package com.vk.im.engine.models

/** The account's badge counters, as account.getCounters returns them. */
data class AccountCounters(
    val friends: Int,
    val messages: Int,
    val messageRequests: Int,
    val photos: Int,
    val videos: Int,
    val notes: Int,
    val gifts: Int,
    val events: Int,
    val groups: Int,
    val notifications: Int,
    val sdk: Int,
    val appRequests: Int
)
