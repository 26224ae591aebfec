package com.vk.im.ui.formatters

import android.content.Context
import com.vk.im.engine.models.Member
import com.vk.im.engine.models.ProfilesSimpleInfo
import com.vk.im.engine.models.messages.NestedMsg

/** A message as plain text, forwarded messages indented one "> " per level. */
open class MsgToTextFormatter(val context: Context) {
    val lineBreak = "\n"
    private val attachFormatter by lazy { MsgAttachFormatter(context) }
    val nestedFormatter by lazy(MsgNestedFormatterProvider(this))

    fun formatContent(msg: NestedMsg, info: ProfilesSimpleInfo, currentMember: Member?, withNested: Boolean, shift: Int): String {
        val prefix = "> ".repeat(shift)
        val sb = StringBuilder()
        if (msg.text.isNotEmpty()) sb.append(prefix).append(msg.text).append(lineBreak)
        val attaches = attachFormatter.format(msg.attaches)
        if (attaches.isNotEmpty()) sb.append(prefix).append(attaches).append(lineBreak)
        if (withNested) msg.nested.forEach(NestedMsgAppender(info, currentMember, shift, sb, this))
        return sb.toString()
    }
}

/** The formatter for forwarded messages, which puts no nested ones of its own. */
class MsgNestedFormatter(context: Context) : MsgToTextFormatter(context)
