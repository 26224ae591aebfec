/*
 * Wraps a view inflated from the members invite layout, and createViewHolder is the only way to
 * build one.
 */
package com.vk.im.ui.components.chat_settings.vc

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.vk.im.ui.R

/**
 * @suppress Implementation detail
 */
class VhMembersInvite private constructor(val itemView: View) {
    companion object {
        fun createViewHolder(inflater: LayoutInflater, parent: ViewGroup): VhMembersInvite {
            // Passing false for attachToRoot lets parent supply layout parameters while leaving
            // attachment to the caller.
            val view = inflater.inflate(R.layout.vkim_chat_settings_members_invite, parent, false)
            return VhMembersInvite(view)
        }
    }
}
