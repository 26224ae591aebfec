/*
 * Two small message views. The first is a color filter that paints the selection color over an
 * image's opaque pixels. The second is ReplyView, which stacks the quoted sender's name above the
 * quoted text.
 */
package com.vk.im.ui.views

import android.content.Context
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView
import com.vk.im.engine.models.ProfilesSimpleInfo
import com.vk.im.engine.models.messages.WithUserContent
import com.vk.im.ui.R
import com.vk.im.ui.components.viewcontrollers.msg_list.adapter.msgparts.MsgPartSimpleHolder

/** The tint of a selected message's images. */
class MsgImageSelectionColorFilter(context: Context) :
    PorterDuffColorFilter(context.resources.getColor(R.color.vkim_selection), PorterDuff.Mode.SRC_ATOP)

/** The quoted message above a reply: its sender, then its text or what it holds. */
class ReplyView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {
    val titleView = TextView(context)
    val subtitleView = TextView(context)

    init {
        orientation = VERTICAL
        addView(titleView)
        addView(subtitleView)
    }

    fun bind(msg: WithUserContent, members: ProfilesSimpleInfo) {
        val from = msg.from
        // A sender missing from members shows as "id" plus the id, e.g. "id42".
        titleView.text = members.users.get(from.id)?.let { it.firstName + " " + it.lastName } ?: "id" + from.id
        // Empty text falls back to the attachments' descriptions joined by ", ".
        subtitleView.text = msg.text.ifEmpty { msg.attaches.joinToString(", ") { MsgPartSimpleHolder.attachText(it) } }
    }

    fun setSubtitleTextAppearance(resId: Int) {
        subtitleView.setTextAppearance(resId)
    }
}
