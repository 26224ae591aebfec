/*
 * Turns an attach into its API key string through MsgSendApiHelper, throwing
 * IllegalArgumentException when no key exists.
 */
package com.vk.im.engine.internal.jobs.msg

import com.vk.im.engine.internal.api_commands.messages.MsgSendApiHelper
import com.vk.im.engine.models.attaches.Attach

object AttachApiStringMapper : (Attach) -> String {
    override fun invoke(attach: Attach): String {
        return MsgSendApiHelper.attachToKey(attach) ?: throw IllegalArgumentException("No API form for $attach")
    }
}
