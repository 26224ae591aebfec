/*
 * Wraps a view inflated from the title and avatar layout, and the private constructor leaves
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
class VhTitleAvatar private constructor(val itemView: View) {
    companion object {
        fun createViewHolder(inflater: LayoutInflater, parent: ViewGroup): VhTitleAvatar {
            val view = inflater.inflate(R.layout.vkim_chat_settings_title_avatar, parent, false)
            return VhTitleAvatar(view)
        }
    }
}
