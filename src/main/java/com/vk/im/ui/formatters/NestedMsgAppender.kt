/*
 * A callback run for each nested message. It formats the message through the owning
 * MsgToTextFormatter and appends the text to a shared StringBuilder, followed by two line breaks.
 */
package com.vk.im.ui.formatters

import com.vk.im.engine.models.Member
import com.vk.im.engine.models.ProfilesSimpleInfo
import com.vk.im.engine.models.messages.NestedMsg

internal class NestedMsgAppender(
        private val info: ProfilesSimpleInfo, private val currentMember: Member?,
        private val shift: Int, private val sb: StringBuilder,
        private val formatter: MsgToTextFormatter) : (NestedMsg) -> Unit {

    override fun invoke(nestedMsg: NestedMsg) {
        // Passing shift + 1 formats each nested level one step deeper than its parent.
        val nestedText = formatter.formatContent(nestedMsg, info, currentMember, true, shift + 1) // Recursion
        sb.append(nestedText)
        sb.append(formatter.lineBreak)
        sb.append(formatter.lineBreak)
    }
}
