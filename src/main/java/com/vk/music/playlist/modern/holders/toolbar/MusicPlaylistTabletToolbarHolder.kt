package com.vk.music.playlist.modern.holders.toolbar

import android.view.View
import com.vk.music.ui.common.MusicUI

/** The tablet toolbar: the title and menu, with no back navigation (the screen is a pane). */
class MusicPlaylistTabletToolbarHolder(view: View, listener: MusicUI.ClickListener) : MusicPlaylistPhoneToolbarHolder(view, listener) {
    override fun configure() {}
}
