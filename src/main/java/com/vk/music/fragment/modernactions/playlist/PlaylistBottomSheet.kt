/*
 * Holds the sheet's actions as pairs of a string resource and a handler; prepare rebuilds them and
 * show lists them in a plain dialog titled with the playlist. show must follow prepare, or the
 * dialog has no items. The follow action posts a PlaylistAddedEvent carrying the server's answer
 * to Music's event stream.
 */
package com.vk.music.fragment.modernactions.playlist

import android.app.Activity
import android.app.AlertDialog
import com.dalsaza.lite.R
import com.vk.api.audio.AudioFollowPlaylist
import com.vk.core.util.RxUtil
import com.vk.dto.music.Playlist
import com.vk.music.engine.Music
import com.vk.music.engine.events.PlaylistAddedEvent
import com.vk.music.stats.MusicStatsRefer

/**
 * The playlist's action sheet: add to my music (follow) and play next.
 */
class PlaylistBottomSheet(private val playlist: Playlist, private val refer: MusicStatsRefer) {
    private val actions = ArrayList<Pair<Int, () -> Unit>>()

    /**
     * Clearing first keeps repeated prepare calls from adding duplicate rows.
     */
    fun prepare() = apply {
        actions.clear()
        actions.add(R.string.music_playlist_follow to {
            AudioFollowPlaylist(playlist.ownerId, playlist.id, playlist.accessKey).toUiObservable()
                    .subscribe({ Music.post(PlaylistAddedEvent(it)) }, RxUtil.logError())
            Unit
        })
    }

    fun show(activity: Activity, fromPlaylistScreen: Boolean): AlertDialog = AlertDialog.Builder(activity)
            .setTitle(playlist.title)
            .setItems(actions.map { activity.getString(it.first) }.toTypedArray()) { _, which -> actions[which].second() }
            .show()
}
