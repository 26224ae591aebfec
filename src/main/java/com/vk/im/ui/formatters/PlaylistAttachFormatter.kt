/*
 * Builds the message preview text for playlist attachments. It chooses album or playlist wording,
 * and singular or plural forms, from the matching attachments.
 */
package com.vk.im.ui.formatters

import android.content.Context
import com.vk.im.engine.models.attaches.Attach
import com.vk.im.engine.models.attaches.AttachPlaylist
import com.vk.im.engine.utils.extensions.AttachExt
import com.vk.im.ui.R

internal class PlaylistAttachFormatter(private val context: Context) : MsgAttachFormatter.AttachTextProvider {

    override fun formatAttaches(attaches: List<Attach>): String {
        val playlistsCount = AttachExt.count(attaches, AttachPlaylist::class.java)
        // When no playlist is present, it reports this to MsgAttachFormatter and returns an empty
        // string.
        if (playlistsCount == 0) {
            MsgAttachFormatter.onNoMatchingAttaches()
            return ""
        }
        // The first playlist alone decides between album and playlist wording, even when the list
        // mixes both kinds.
        val attachPlaylist = attaches.first { it is AttachPlaylist } as AttachPlaylist
        val text = if (playlistsCount != 1) {
            // The count is passed both as the plural quantity and as the format argument. For
            // example, 3 playlists give the plural form for 3 with "3" inserted.
            context.resources.getQuantityString(
                    if (attachPlaylist.isCollectionType()) R.plurals.vkim_msg_album_multiple else R.plurals.vkim_msg_playlist_multiple,
                    playlistsCount, playlistsCount)
        } else {
            context.getString(if (attachPlaylist.isCollectionType()) R.string.vkim_msg_album_single else R.string.vkim_msg_playlist_single)
        }
        return text
    }
}
