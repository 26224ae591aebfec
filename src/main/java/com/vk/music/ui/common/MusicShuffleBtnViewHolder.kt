/*
 * Sets up a shuffle-all button row. It takes or inflates the view, forwards clicks to the given
 * MusicUI.ClickListener, tints the shuffle icon with the accent attribute, and picks padding from
 * renderType. Binding does nothing, as in MusicNoOpViewHolder.
 */
package com.vk.music.ui.common

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.vk.core.extensions.TextViewExt
import com.vk.core.util.Screen
import com.vk.extensions.ViewExt
import com.vk.resources.R

class MusicShuffleBtnViewHolder(view: View, private val renderType: String,
                                clickListener: MusicUI.ClickListener) : MusicNoOpViewHolder(view) {

    constructor(parent: ViewGroup,
                renderType: String,
                clickListener: MusicUI.ClickListener,
                layoutId: Int = R.layout.music_shuffle_btn) : this(LayoutInflater.from(parent.context)
            .inflate(layoutId, parent, false), renderType, clickListener)

    init {
        // The layout must contain music_shuffle_all_btn; without it the lookup yields null and the
        // next call throws.
        val shuffleBtnView = view.findViewById<TextView>(R.id.music_shuffle_all_btn)
        shuffleBtnView.setOnClickListener(clickListener)
        TextViewExt.setTintedDrawableAttr(shuffleBtnView, R.drawable.ic_shuffle_24, R.attr.accent)
        // The three listed render types get 16dp padding and 16dp icon spacing. Any other string,
        // including an unknown one, gets 28dp for both.
        when (renderType) {
            "collection",
            "main_feat",
            "main_only" -> {
                ViewExt.setPadding(shuffleBtnView, Screen.dp(16))
                shuffleBtnView.compoundDrawablePadding = Screen.dp(16)
            }
            else -> {
                ViewExt.setPadding(shuffleBtnView, Screen.dp(28))
                shuffleBtnView.compoundDrawablePadding = Screen.dp(28)
            }
        }

    }

}
