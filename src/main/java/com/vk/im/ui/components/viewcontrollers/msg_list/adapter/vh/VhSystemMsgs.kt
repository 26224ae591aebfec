/*
 * Builds the centred-text rows of the message list: service messages and the unread-from marker.
 * Each row class keeps a VhCreator in its companion, which inflates a layout and wraps the view.
 * VhSystemMsg.bind fills its string resource with the sender's name and a detail, which subclasses
 * override to give a chat title or another member's name. Names come from the members' user map,
 * with an id text as the fallback.
 */
package com.vk.im.ui.components.viewcontrollers.msg_list.adapter.vh

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.vk.im.engine.models.Member
import com.vk.im.engine.models.ProfilesSimpleInfo
import com.vk.im.engine.models.messages.Msg
import com.vk.im.engine.models.messages.MsgChatCreate
import com.vk.im.engine.models.messages.MsgChatMemberInvite
import com.vk.im.engine.models.messages.MsgChatMemberKick
import com.vk.im.engine.models.messages.MsgChatTitleUpdate
import com.vk.im.ui.R
import com.vk.im.ui.components.viewcontrollers.msg_list.adapter.VhBase
import com.vk.im.ui.components.viewcontrollers.msg_list.adapter.VhBindArgs

/** Makes a row of one kind from the centred-text layout [layout]. */
class VhCreator(private val make: (View) -> VhBase, private val layout: Int = R.layout.vkim_msg_list_item_system) {
    /**
     * Inflates without attaching, as list rows require, then passes the view to the row
     * constructor.
     */
    fun create(inflater: LayoutInflater, parent: ViewGroup): VhBase = make(inflater.inflate(layout, parent, false))
}

/** A service message row: "<who> <what it did>", the words from [action]. */
abstract class VhSystemMsg(itemView: View, private val action: Int) : VhBase(itemView) {
    private val textView: TextView = itemView.findViewById(R.id.text)!!

    override fun bind(bindArgs: VhBindArgs) {
        val msg = bindArgs.entry!!.parentMsg
        // Both arguments are passed every time. A string with only one placeholder ignores the
        // second, as Java formatting does with extra arguments.
        textView.text = itemView.context.getString(action, name(msg.from, bindArgs.members), detail(msg, bindArgs.members))
    }

    /** What the action names beside the sender: a title or another member. */
    protected open fun detail(msg: Msg, members: ProfilesSimpleInfo): String = ""

    /**
     * A member missing from members becomes "id" plus the id, so id 42 gives "id42".
     */
    protected fun name(member: Member, members: ProfilesSimpleInfo): String =
        members.users.get(member.id)?.let { it.firstName + " " + it.lastName } ?: "id" + member.id
}

class VhUnreadFrom(v: View) : VhBase(v) {
    /**
     * A marker row with nothing to fill; it uses its own layout instead of the default.
     */
    override fun bind(bindArgs: VhBindArgs) {}
    companion object { @JvmField val creator = VhCreator({ VhUnreadFrom(it) }, R.layout.vkim_msg_list_item_unread_from) }
}

class VhMsgChatAvatarUpdate(v: View) : VhSystemMsg(v, R.string.vkim_sys_avatar_update) {
    companion object { @JvmField val creator = VhCreator({ VhMsgChatAvatarUpdate(it) }) }
}

class VhMsgChatAvatarRemove(v: View) : VhSystemMsg(v, R.string.vkim_sys_avatar_remove) {
    companion object { @JvmField val creator = VhCreator({ VhMsgChatAvatarRemove(it) }) }
}

class VhMsgChatCreate(v: View) : VhSystemMsg(v, R.string.vkim_sys_create) {
    /**
     * The cast means this row must be bound only to MsgChatCreate messages; any other message
     * throws ClassCastException.
     */
    override fun detail(msg: Msg, members: ProfilesSimpleInfo) = (msg as MsgChatCreate).title
    companion object { @JvmField val creator = VhCreator({ VhMsgChatCreate(it) }) }
}

class VhMsgChatTitleUpdate(v: View) : VhSystemMsg(v, R.string.vkim_sys_title_update) {
    /**
     * The cast likewise ties this row to MsgChatTitleUpdate messages.
     */
    override fun detail(msg: Msg, members: ProfilesSimpleInfo) = (msg as MsgChatTitleUpdate).title
    companion object { @JvmField val creator = VhCreator({ VhMsgChatTitleUpdate(it) }) }
}

class VhMsgChatMemberInvite(v: View) : VhSystemMsg(v, R.string.vkim_sys_invite) {
    /**
     * The second placeholder gets the invited member's name, not the sender's.
     */
    override fun detail(msg: Msg, members: ProfilesSimpleInfo) = name((msg as MsgChatMemberInvite).member, members)
    companion object { @JvmField val creator = VhCreator({ VhMsgChatMemberInvite(it) }) }
}

/**
 * No detail here, so the string gets an empty second argument.
 */
class VhMsgChatMemberReturn(v: View) : VhSystemMsg(v, R.string.vkim_sys_return) {
    companion object { @JvmField val creator = VhCreator({ VhMsgChatMemberReturn(it) }) }
}

class VhMsgChatMemberKick(v: View) : VhSystemMsg(v, R.string.vkim_sys_kick) {
    /**
     * The kicked member's name fills the second placeholder; the cast fails for any message that
     * is not a MsgChatMemberKick.
     */
    override fun detail(msg: Msg, members: ProfilesSimpleInfo) = name((msg as MsgChatMemberKick).member, members)
    companion object { @JvmField val creator = VhCreator({ VhMsgChatMemberKick(it) }) }
}

class VhMsgChatMemberLeave(v: View) : VhSystemMsg(v, R.string.vkim_sys_leave) {
    companion object { @JvmField val creator = VhCreator({ VhMsgChatMemberLeave(it) }) }
}

class VhMsgPin(v: View) : VhSystemMsg(v, R.string.vkim_sys_pin) {
    companion object { @JvmField val creator = VhCreator({ VhMsgPin(it) }) }
}

class VhMsgJoinByLink(v: View) : VhSystemMsg(v, R.string.vkim_sys_join_link) {
    companion object { @JvmField val creator = VhCreator({ VhMsgJoinByLink(it) }) }
}
