package com.vk.im.engine.models.emails

/** An e-mail correspondent; [id] is the server's, as text. */
data class Email(val id: String?, val address: String)
