/*
 * Binds a PlaylistScreenUiConfig to a playlist header: title, owner line, info line, an action
 * button and a cover image over a blurred background copy of the same art. Edit mode hides the
 * cover icon and makes the action button unclickable. The thumbsLoaded flag persists across binds,
 * so cover images are set again only when nothing was loaded yet or the config reports
 * thumbsChanged. Binding text and descriptions happens on every call.
 */
package com.vk.music.playlist.modern.holders

import android.support.v4.content.ContextCompat
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.vk.core.extensions.setTextOrHide
import com.vk.dto.music.PlaylistOwnerExt
import com.vk.extensions.findView
import com.vk.extensions.findViewWithClickListener
import com.vk.extensions.setVisible
import com.vk.imageloader.a.BlurTransform
import com.vk.music.playlist.modern.PlaylistScreenUiConfig
import com.vk.music.ui.common.MusicUI
import com.vk.music.ui.common.MusicViewHolder
import com.vk.music.utils.PlaylistFormatter
import com.vk.music.view.ThumbsImageView
import com.vk.ui.R

class MusicPlaylistHeaderInfoHolder(
  view: View,
  onClickListener: MusicUI.ClickListener
): MusicViewHolder<PlaylistScreenUiConfig>(view) {

  /**
   * Must stay declared before backgroundImage, whose initializer passes it to setDependsOn;
   * property initializers run in declaration order.
   */
  private val foregroundImage = itemView.findView<ThumbsImageView>(R.id.music_playlist_header_image) { }
  /**
   * Configured once: a BlurTransform post-processor with the dark blur tint, a gray placeholder
   * color, zero fade duration, and a link to foregroundImage through setDependsOn.
   */
  private val backgroundImage: ThumbsImageView = itemView.findView<ThumbsImageView>(R.id.music_playlist_header_background) {
    it.setPostProcessorForSingle(BlurTransform(50, ContextCompat.getColor(it.context, R.color.music_ui_blurs_dark_tint)))
    it.setPlaceholderColor(ContextCompat.getColor(it.context, R.color.gray_800))
    it.setFadeDuration(0)
    it.setDependsOn(foregroundImage)
  }
  private val titleView = itemView.findViewById<TextView>(R.id.music_playlist_header_title)
  private val infoView = itemView.findViewById<TextView>(R.id.music_playlist_header_info)
  private val ownerView = itemView.findViewById<TextView>(R.id.music_playlist_header_owner)
  private val actionView = itemView.findViewWithClickListener(R.id.music_playlist_action_button, onClickListener)
  private val iconView: ImageView = itemView.findView(R.id.music_playlist_cover_icon_view)
  /**
   * Set true only after a photo or a non-empty thumbs list has been handed to the images.
   */
  private var thumbsLoaded = false

  override fun bindItem(pair: PlaylistScreenUiConfig) {
    bindHeader(pair)
  }

  protected fun bindHeader(item: PlaylistScreenUiConfig) {
    val playlist = item.playlist

    iconView.setVisible(!item.state.isEditMode)
    actionView.setClickable(!item.state.isEditMode)
    titleView.text = PlaylistFormatter.formatTitle(context, playlist, R.color.white_alpha60)

    val ownerName = PlaylistFormatter.formatOwner(context, playlist)
    ownerView.text = ownerName
    // The action button is hidden when the formatted owner name is blank.
    actionView.setVisible(ownerName.isNotBlank())

    // In edit mode the description stays the bare owner name; otherwise artist playlists use the
    // "created by" text with ownerName and other playlists use the "from friend" text with the
    // owner formatted by PlaylistOwnerExt.
    var actionContentDescription: String = ownerName

    if (!item.state.isEditMode) {
      if (item.playlist.isArtistPlaylist()) {
        actionContentDescription = context.getString(R.string.the_playlist_created_by, ownerName)
      } else {
        actionContentDescription = context.getString(R.string.the_playlist_from_friend, PlaylistOwnerExt.formatName(playlist.owner))
      }
    }

    actionView.setContentDescription(actionContentDescription)

    // Artist playlists show genres and year; all others show the listen count.
    val bottomInfo = if (playlist.isArtistPlaylist()) {
      PlaylistFormatter.formatArtistInfo(context, playlist.genres, playlist.year)
    } else {
      PlaylistFormatter.formatListens(context, playlist.listensCount)
    }

    infoView.setTextOrHide(bottomInfo)

    val imageViewDescription = context.getString(if (playlist.isArtistPlaylist()) R.string.playlist_artist_icon else R.string.cd_playlist_cover)
    foregroundImage.setContentDescription(imageViewDescription)

    // A photo wins over thumbs and goes to both images. With no photo, a non-empty thumbs list
    // fills the foreground and its first entry the background; an empty list changes nothing and
    // leaves thumbsLoaded false, so the next bind tries again; a null list clears both images.
    if (!thumbsLoaded || item.thumbsChanged) {
      thumbsLoaded = false
      val imageSrc = playlist.photo
      if (imageSrc != null) {
        thumbsLoaded = true
        foregroundImage.setThumb(imageSrc)
        backgroundImage.setThumb(imageSrc)
      } else {
        val muslimArr = playlist.thumbs
        if (muslimArr != null) {
          if (muslimArr.isNotEmpty()) {
            thumbsLoaded = true
            foregroundImage.setThumbs(muslimArr)
            backgroundImage.setThumb(muslimArr[0])
          }
        } else {
          thumbsLoaded = false
          backgroundImage.setThumb(null)
          foregroundImage.setThumb(null)
        }
      }
    }
  }

}
