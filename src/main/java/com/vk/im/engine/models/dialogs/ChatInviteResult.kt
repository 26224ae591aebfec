/*
 * Holds a private success flag and an optional invitation exception.
 */
package com.vk.im.engine.models.dialogs

import com.vk.im.engine.exceptions.ChatInvitationException

class ChatInviteResult(private val success: Boolean, val exception: ChatInvitationException? = null)
