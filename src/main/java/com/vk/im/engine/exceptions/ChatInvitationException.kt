package com.vk.im.engine.exceptions

/** Inviting a member into a chat failed; [code] is the server's error code. */
class ChatInvitationException(val code: Int, message: String?) : Exception(message)
