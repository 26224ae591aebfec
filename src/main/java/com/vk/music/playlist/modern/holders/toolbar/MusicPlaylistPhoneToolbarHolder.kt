/*
 * Shows the playlist title in the phone toolbar and adds a "more" menu item. Every menu click is
 * passed by its item id to the screen's click listener. The init block calls the overridable
 * configure() before it adds the item.
 */
package com.vk.music.playlist.modern.holders.toolbar

import android.support.v7.widget.Toolbar
import android.view.View
import com.dalsaza.lite.R
import com.vk.music.playlist.modern.PlaylistScreenUiConfig
import com.vk.music.playlist.modern.holders.MusicPlaylistToolbarViewHolder
import com.vk.music.ui.common.MusicUI

/**
 * The phone toolbar: back navigation and the "more" item, both handed to the screen's click
 * listener.
 */
open class MusicPlaylistPhoneToolbarHolder(view: View, private val listener: MusicUI.ClickListener) : MusicPlaylistToolbarViewHolder(view) {

    interface ToolbarMenuClickListener {
        fun onMenuItemClicked(id: Int)
    }

    val toolbarMenuClickListener = object : ToolbarMenuClickListener {
        override fun onMenuItemClicked(id: Int) = listener.onViewWithIdClicked(id)
    }

    protected val toolbar: Toolbar = view.findViewById(R.id.music_playlist_toolbar)

    /**
     * configure() runs while the object is being built, before any subclass fields are set, so an
     * override must not read them.
     */
    init {
        configure()
        toolbar.menu.add(0, R.id.music_playlist_more, 0, R.string.music_playlist_more)
        // Returning true marks every menu click as handled, whatever its id.
        toolbar.setOnMenuItemClickListener { toolbarMenuClickListener.onMenuItemClicked(it.itemId); true }
    }

    protected open fun configure() = ToolbarConfigurer(this).invoke(toolbar)

    override fun bindItem(item: PlaylistScreenUiConfig) {
        toolbar.title = item.playlist.title
    }
}
