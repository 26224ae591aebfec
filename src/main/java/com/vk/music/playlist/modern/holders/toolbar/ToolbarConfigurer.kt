/*
 * Acts as a function applied to a Toolbar: it sets the close content description and back icon,
 * and turns a navigation click into onMenuItemClicked with android.R.id.home on the holder's
 * toolbarMenuClickListener, so back is handled like a menu item.
 */
package com.vk.music.playlist.modern.holders.toolbar

import android.support.v4.content.ContextCompat
import android.support.v7.widget.Toolbar
import android.view.View
import com.vk.ui.R

internal class ToolbarConfigurer(private val holder: MusicPlaylistPhoneToolbarHolder)
  : (Toolbar) -> Unit {

  override fun invoke(toolbar: Toolbar) {
    configureToolbar(toolbar)
  }

  fun configureToolbar(toolbar: Toolbar) {
    with(toolbar) {
      setNavigationContentDescription(context.getString(R.string.music_ui_playlist_button_close))
      setNavigationIcon(ContextCompat.getDrawable(context, R.drawable.ic_back_24))
      setNavigationOnClickListener(object : View.OnClickListener {
        override fun onClick(v: View?) {
          with(holder) {
            toolbarMenuClickListener.onMenuItemClicked(android.R.id.home)
          }
        }
      })
    }
  }
}
