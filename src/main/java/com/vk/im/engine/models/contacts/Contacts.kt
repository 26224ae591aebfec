package com.vk.im.engine.models.contacts

/** An address-book entry as the server matched it; [userId] is set once it is a user. */
data class Contact(
    val id: Int,
    val name: String,
    val phone: String,
    val localPhone: String,
    val localName: String,
    val time: Int,
    val deviceLocalId: String = "",
    val linkState: Int? = null,
    val newUser: Boolean = false,
    val userId: Int? = null
)

/** One person of the device's address book with all their phone numbers. */
data class AndroidContact(val deviceLocalId: String, val name: String, val phones: List<String>)
