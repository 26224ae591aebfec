package com.vk.music.playlist.modern

import android.app.Activity
import android.content.Context
import com.dalsaza.lite.R
import com.dalsaza.lite.data.VKList
import com.vk.api.audio.AudioAddToPlaylist
import com.vk.api.audio.AudioDeletePlaylist
import com.vk.api.audio.AudioFollowPlaylist
import com.vk.api.audio.AudioGet
import com.vk.api.audio.AudioGetPlaylistById
import com.vk.core.util.RxUtil
import com.vk.dto.music.MusicTrack
import com.vk.dto.music.Playlist
import com.vk.lists.PaginationHelper
import com.vk.music.PlayerRefer
import com.vk.music.engine.Music
import com.vk.music.engine.events.PlaylistAddedEvent
import com.vk.music.engine.events.PlaylistEvent
import com.vk.music.engine.events.PlaylistRemovedEvent
import com.vk.music.model.PlayerModel
import com.vk.music.model.PlayerModelImpl
import com.vk.music.stats.MusicStatsRefer
import com.vk.music.ui.common.observeAndToast
import io.reactivex.Observable

/**
 * The playlist screen: a presenter that loads the playlist and its tracks page by page, and the
 * view it drives.
 */
object MusicPlaylistContract {

    interface MusicPlaylistView {
        fun showPlaylist(playlistInfo: PlaylistScreenUiConfig, playerModel: PlayerModel)
        fun showTracks(tracks: List<MusicTrack>, isFirstPage: Boolean, canLoadMore: Boolean)
        fun addTrack(track: MusicTrack)
        fun showEditPlaylist(playlist: Playlist, tracks: List<MusicTrack>, position: Int)
        fun onRefreshStarted()
        fun refreshVisibleHolders()
        fun reload()
        fun closeScreen()
    }

    class MusicPlaylistPresenter(
            private val view: MusicPlaylistView,
            private val ownerId: Int,
            private val playlistId: Int,
            private val accessKey: String?,
            private var playlist: Playlist?,
            private val refer: PlayerRefer?,
            private val onAddTracks: () -> Unit
    ) : PaginationHelper.PaginationDataSource<VKList<MusicTrack>> {

        private val player = PlayerModelImpl()
        private val stats = MusicStatsRefer("playlist")
        private val tracks = ArrayList<MusicTrack>()

        fun playlist(): Playlist? = playlist

        fun statsRefer() = stats

        fun playerModel(): PlayerModel = player

        fun tracks(): List<MusicTrack> = tracks

        fun reload() = view.onRefreshStarted()

        private fun refer(shuffle: Boolean) = (refer ?: PlayerRefer.from("playlist", "${ownerId}_$playlistId", playlist?.title)).withShuffle(shuffle)

        /** Plays from the tapped track; tapping the track being played pauses or resumes it. */
        fun onTrackClick(track: MusicTrack) {
            if (player.getCurrentTrack() == track) {
                if (player.isPlaying()) player.pause() else player.resume()
            } else {
                player.play(track, tracks, refer(false))
            }
            view.refreshVisibleHolders()
        }

        fun play(activity: Activity?) {
            if (tracks.isNotEmpty()) player.play(tracks[0], tracks, refer(false))
            view.refreshVisibleHolders()
        }

        fun shuffle(context: Context) {
            if (tracks.isNotEmpty()) player.play(null, tracks.shuffled(), refer(true))
            view.refreshVisibleHolders()
        }

        /** Adds the picked tracks to this playlist (own playlists only); the user is asked to pick when none are given. */
        fun addTracks(picked: List<MusicTrack>?) {
            val pl = playlist ?: return
            if (picked == null) return onAddTracks()
            val added = picked.filter { it !in tracks }
            if (added.isEmpty()) return
            AudioAddToPlaylist(pl.ownerId, pl.id, added.map { it.getMid() }).toUiObservable().subscribe({
                added.forEach { t -> tracks.add(t); view.addTrack(t) }
                onPlaylistChanged()
            }, RxUtil.logError())
        }

        /** After a saved edit or add: the server's copy of the playlist goes out to the music lists, which show its new count. */
        fun onPlaylistChanged() {
            val pl = playlist ?: return
            AudioGetPlaylistById(pl.ownerId, pl.id, pl.accessKey).toUiObservable().subscribe({ Music.post(PlaylistEvent(it)) }, RxUtil.logError())
        }

        /** Follows someone else's playlist: the user's copy becomes the one shown. */
        fun addPlaylist() {
            val pl = playlist ?: return
            AudioFollowPlaylist(pl.ownerId, pl.id, pl.accessKey).toObservable().observeAndToast(R.string.music_playlist_followed).subscribe({ copy ->
                Music.post(PlaylistAddedEvent(copy))
                playlist = copy
                view.showPlaylist(PlaylistScreenUiConfig(copy, PlaylistScreenUiConfig.State(), false), player)
            }, RxUtil.logError())
        }

        fun removePlaylist() {
            val pl = playlist ?: return
            AudioDeletePlaylist(pl.ownerId, pl.id).toUiObservable().subscribe({
                Music.post(PlaylistRemovedEvent(pl))
                view.closeScreen()
            }, RxUtil.logError())
        }

        override fun loadNext(offset: Int, helper: PaginationHelper): Observable<VKList<MusicTrack>> =
                AudioGet(ownerId, playlistId, offset, helper.pageSize, accessKey).toUiObservable()

        /** The first page, after the playlist itself when it isn't known yet or a fresh copy is wanted. */
        override fun reload(helper: PaginationHelper, force: Boolean): Observable<VKList<MusicTrack>> {
            // Pages reach the helper on the main thread, where it shows the list's state.
            val first = AudioGet(ownerId, playlistId, 0, helper.pageSize, accessKey).toUiObservable()
            if (playlist != null && !force) return first
            return AudioGetPlaylistById(ownerId, playlistId, accessKey).toObservable()
                    .doOnNext { playlist = it }
                    .flatMap { first }
        }

        override fun onNewData(observable: Observable<VKList<MusicTrack>>, isReload: Boolean, helper: PaginationHelper) {
            observable.subscribe({ page ->
                if (isReload) tracks.clear()
                tracks.addAll(page)
                helper.setTotalCount(page.total)
                val canLoadMore = tracks.size < page.total
                helper.setCanLoadMore(canLoadMore)
                playlist?.let { view.showPlaylist(PlaylistScreenUiConfig(it, PlaylistScreenUiConfig.State(), isReload), player) }
                view.showTracks(page, isReload, canLoadMore)
            }, RxUtil.logError())
        }
    }
}
