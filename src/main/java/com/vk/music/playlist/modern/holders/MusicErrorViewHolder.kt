/*
 * Inflates the music error layout and wires the given click listener to its error button, with no
 * data binding of its own.
 */
package com.vk.music.playlist.modern.holders

import android.view.View
import android.view.ViewGroup
import com.vk.extensions.findView
import com.vk.im.ui.R
import com.vk.music.ui.common.MusicNoOpViewHolder

class MusicErrorViewHolder(parent: ViewGroup, clickListener: View.OnClickListener)
  : MusicNoOpViewHolder(R.layout.music_error_view, parent) {
  init {
    itemView.findView<View>(R.id.error_button)
      .setOnClickListener(clickListener)
  }
}
