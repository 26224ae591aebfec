/*
 * Builds the settings list once, in the constructor: four views are added to the given
 * LinearLayout in a fixed order (title, members count, invite, leave) and their clicks are wired.
 * bind fills in the title and count and may run again. callback is read at click time, so it can
 * be set after construction.
 */
package com.vk.im.ui.components.chat_settings.vc

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.vk.im.engine.models.dialogs.Dialog
import com.vk.im.ui.R

interface ChatSettingsVcCallback {
    fun onLeaveSubmit()
    fun onInviteClick()
}

/**
 * A group chat's settings: its title, how many members, "add members", and "leave" (which asks
 * [callback] to leave).
 */
class ChatSettingsVc(private val inflater: LayoutInflater, private val container: LinearLayout) {
    var callback: ChatSettingsVcCallback? = null
    val titleAvatar = VhTitleAvatar.createViewHolder(inflater, container)
    val membersCount = VhMembersCount.createViewHolder(inflater, container)
    val membersInvite = VhMembersInvite.createViewHolder(inflater, container)
    /**
     * Inflated with attachToRoot false and added in init after the holders' views, so it sits last
     * in the container.
     */
    private val leaveView = inflater.inflate(R.layout.vkim_chat_settings_leave, container, false)

    init {
        listOf(titleAvatar.itemView, membersCount.itemView, membersInvite.itemView, leaveView).forEach { container.addView(it) }
        membersInvite.itemView.setOnClickListener { callback?.onInviteClick() }
        leaveView.setOnClickListener { ChatSettingsVcShowLeaveSubmit(this).invoke() }
    }

    fun bind(dialog: Dialog, members: Int) {
        titleAvatar.itemView.findViewById<TextView>(R.id.title)!!.text = dialog.title
        // members is the format argument of vkim_members_count. The !! makes findViewById throw if
        // the row layout lacks the id.
        membersCount.itemView.findViewById<TextView>(R.id.text)!!.text = inflater.context.getString(R.string.vkim_members_count, members)
    }

    fun root(): View = container
}
