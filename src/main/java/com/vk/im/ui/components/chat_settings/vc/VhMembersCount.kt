/*
 * Wraps a view inflated from the members count layout, and the private constructor leaves
 * createViewHolder as the only way to build one.
 */
package com.vk.im.ui.components.chat_settings.vc

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.vk.im.ui.R

/**
 * @suppress Implementation detail
 */
class VhMembersCount private constructor(val itemView: View) {
    companion object {
        fun createViewHolder(inflater: LayoutInflater, parent: ViewGroup): VhMembersCount {
            val view = inflater.inflate(R.layout.vkim_chat_settings_members_count, parent, false)
            return VhMembersCount(view)
        }
    }
}
