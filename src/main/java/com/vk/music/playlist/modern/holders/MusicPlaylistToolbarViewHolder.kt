/*
 * Abstract base for playlist toolbar holders, binding PlaylistScreenUiConfig and receiving
 * configuration changes. The secondary constructor inflates a layout into parent without attaching
 * it; onDestroy and onConfigChanged are empty defaults for subclasses.
 */
package com.vk.music.playlist.modern.holders

import android.content.res.Configuration
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.vk.music.playlist.modern.PlaylistScreenUiConfig
import com.vk.music.ui.common.MusicViewHolder

abstract class MusicPlaylistToolbarViewHolder(itemView: View)
  : MusicViewHolder<PlaylistScreenUiConfig>(itemView),
  OnConfigChangedListener {

  constructor(layoutRes: Int, parent: ViewGroup)
    : this(LayoutInflater.from(parent.context).inflate(layoutRes, parent, false))

  open fun onDestroy() {
  }

  override fun onConfigChanged(configuration: Configuration) {}
}
