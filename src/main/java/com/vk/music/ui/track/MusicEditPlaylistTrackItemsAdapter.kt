package com.vk.music.ui.track

import android.view.View
import com.dalsaza.lite.R
import com.vk.dto.music.MusicTrack
import com.vk.music.ui.common.MusicDelegateViewHolder
import com.vk.music.ui.common.MusicViewHolder

/**
 * A track row of the playlist editor. A track marked for removal is shown dimmed with its action
 * button switched to "restore".
 */
class MusicEditPlaylistTrackItemsAdapter(private val removed: Collection<MusicTrack>,
                                         delegate: MusicViewHolder<MusicTrack>) : MusicDelegateViewHolder<MusicTrack>(delegate) {

    val actionView: View = itemView.findViewById(R.id.music_edit_playlist_action)

    override fun bindItem(item: MusicTrack) {
        val isRemoved = removed.contains(item)
        actionView.isActivated = isRemoved
        itemView.alpha = if (isRemoved) 0.5f else 1f
    }
}
