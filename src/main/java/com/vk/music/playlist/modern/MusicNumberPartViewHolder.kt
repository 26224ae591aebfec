/*
 * Shows a String item in a single text view by passing it as the format argument of a string
 * resource, with bindItem delegating to bindText.
 */
package com.vk.music.playlist.modern

import android.view.ViewGroup
import android.widget.TextView
import com.vk.extensions.findView
import com.vk.music.ui.common.MusicViewHolder

class MusicNumberPartViewHolder(parent: ViewGroup) : MusicViewHolder<String>(2131493525, parent) {

    private val numberText: TextView = itemView.findView(2131364696) as TextView

    override
    fun bindItem(item: String) = bindText(item)

    protected
    fun bindText(item: String) {
        numberText.text = itemView.resources.getString(2131822219, item)
    }
}
