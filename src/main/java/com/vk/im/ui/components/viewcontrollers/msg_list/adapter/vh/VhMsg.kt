/*
 * Binds one message-list row that has a sender name above a single message part. newInstance
 * inflates the row, has the part create its view and adds that view inside. Each bind copies the
 * entry's message, nested message, attaches, upload maps, members and selection into one reused
 * args object and hands it to the part. The sender name comes from the members' user map and shows
 * only for incoming messages.
 */
package com.vk.im.ui.components.viewcontrollers.msg_list.adapter.vh

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.vk.im.ui.R
import com.vk.im.ui.components.viewcontrollers.msg_list.adapter.MsgPartHolderBase
import com.vk.im.ui.components.viewcontrollers.msg_list.adapter.MsgPartHolderBindArgs
import com.vk.im.ui.components.viewcontrollers.msg_list.adapter.VhBase
import com.vk.im.ui.components.viewcontrollers.msg_list.adapter.VhBindArgs

/** A message row: the sender above one message part. */
class VhMsg private constructor(itemView: View, val part: MsgPartHolderBase) : VhBase(itemView) {
    private val fromView: TextView = itemView.findViewById(R.id.vkim_msg_from)!!
    /**
     * Reused on every bind, so each field is overwritten from the new entry.
     */
    private val partArgs = MsgPartHolderBindArgs()

    override fun bind(bindArgs: VhBindArgs) {
        val entry = bindArgs.entry!!
        partArgs.msg = entry.parentMsg
        partArgs.nestedMsg = entry.nestedMsg
        partArgs.attach = entry.attach
        partArgs.attaches = entry.attaches
        partArgs.callback = bindArgs.callback
        partArgs.members = bindArgs.members
        // Small corners when the entry covers more than one item: a count of 3 gives true, and 1
        // or 0 give false.
        partArgs.useSmallCorners = entry.count > 1
        partArgs.isSelected = bindArgs.isSelected
        partArgs.uploadProgress = bindArgs.uploadProgress
        partArgs.uploadTotal = bindArgs.uploadTotal
        val from = entry.parentMsg.from
        val user = bindArgs.members.users.get(from.id)
        fromView.text = if (entry.parentMsg.isIncoming) user?.let { it.firstName + " " + it.lastName } ?: "" else ""
        // Outgoing messages and senders missing from members leave the text empty, and an empty
        // text hides the name view.
        fromView.visibility = if (fromView.text.isEmpty()) View.GONE else View.VISIBLE
        part.bind(partArgs)
    }

    companion object {
        @JvmStatic
        fun newInstance(inflater: LayoutInflater, parent: ViewGroup, part: MsgPartHolderBase): VhBase {
            val view = inflater.inflate(R.layout.vkim_msg_list_item_msg, parent, false) as ViewGroup
            // This is the call that gives the part its views before any bind. The cast needs the
            // row layout's root to be a ViewGroup.
            view.addView(part.createView(inflater, view))
            return VhMsg(view, part)
        }
    }
}
