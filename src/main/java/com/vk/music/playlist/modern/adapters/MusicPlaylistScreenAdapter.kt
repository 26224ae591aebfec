/*
 * Builds the playlist screen as one RecyclerView list of rows: a header at position 0 once a
 * config is set, then the tracks, then a count footer once the last page has loaded and there are
 * tracks. setPlaylist supplies the header config, setTracks replaces or appends pages, and
 * addTrack appends a single track, and each of them notifies the list. Track holders come from the
 * shared AlbumMusicTrackItemAdapter, while the header and footer holders are made here. Binding
 * picks the holder's item by the view type, which is worked out with the same offsets that
 * getItemCount uses.
 */
package com.vk.music.playlist.modern.adapters

import android.content.res.Configuration
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.dalsaza.lite.R
import com.dalsaza.lite.auth.VKAccountManager
import com.vk.dto.music.MusicTrack
import com.vk.dto.music.Playlist
import com.vk.music.artists.MusicArtistFragment
import com.vk.music.model.PlayerModel
import com.vk.music.playlist.modern.MusicNumberPartViewHolder
import com.vk.music.playlist.modern.PlaylistScreenUiConfig
import com.vk.music.playlist.modern.holders.MusicPlaylistHeaderInfoHolder
import com.vk.music.stats.MusicStatsRefer
import com.vk.music.ui.common.MusicUI
import com.vk.music.ui.common.MusicViewHolder
import com.vk.music.ui.track.AlbumMusicTrackItemAdapter

/**
 * The playlist screen's rows: the header (with the action buttons), the tracks, and the track
 * count once the last page is in.
 */
class MusicPlaylistScreenAdapter(
        private val refer: MusicStatsRefer,
        private val isTablet: Boolean,
        private val onTrackClick: (View?, MusicTrack) -> Unit,
        private val playlistProvider: () -> Playlist?,
        private var playerModel: PlayerModel,
        private val clickListener: MusicUI.ClickListener
) : RecyclerView.Adapter<MusicViewHolder<*>>() {

    /**
     * The header config; while it is null there is no header row, and headerCount() shifts every
     * later position by one once it is set.
     */
    private var config: PlaylistScreenUiConfig? = null
    private val tracks = ArrayList<MusicTrack>()
    /**
     * True once the last page is in (canLoadMore was false); together with a non-empty list it
     * adds the count footer.
     */
    private var completed = false
    private var refreshing = false
    private var created = false
    /** Makes the track rows: a tap plays, the row's menu opens the track's artist. */
    private val trackRows = AlbumMusicTrackItemAdapter("playlist", playerModel, { v, track -> MusicArtistFragment.open(v.context, track) },
            { v, track -> onTrackClick(v, track) })

    fun onCreate() {
        created = true
    }

    fun onDestroy() {
        created = false
    }

    fun setRefreshing(refreshing: Boolean) {
        this.refreshing = refreshing
    }

    fun onConfigurationChanged(configuration: Configuration) = notifyDataSetChanged()

    fun setPlaylist(config: PlaylistScreenUiConfig, playerModel: PlayerModel) {
        val hadHeader = this.config != null
        this.config = config
        this.playerModel = playerModel
        // The first config adds the header row and a changed cover redraws the whole list; in
        // every other case only the header at position 0 is rebound.
        if (config.thumbsChanged || !hadHeader) notifyDataSetChanged() else notifyItemChanged(0)
    }

    fun setTracks(list: List<MusicTrack>, isFirstPage: Boolean, canLoadMore: Boolean) {
        refreshing = false
        // A first page replaces the list and later pages append: 20 tracks, then a page of 20 with
        // canLoadMore false, gives 40 tracks and completed true.
        if (isFirstPage) tracks.clear()
        tracks.addAll(list)
        completed = !canLoadMore
        notifyDataSetChanged()
    }

    fun addTrack(track: MusicTrack) {
        tracks.add(track)
        notifyDataSetChanged()
    }

    private fun headerCount() = if (config != null) 1 else 0

    /**
     * With a config set, 40 tracks and the last page loaded, this is 1 + 40 + 1 = 42 rows; an
     * empty loaded list has no footer.
     */
    override fun getItemCount() = headerCount() + tracks.size + if (completed && tracks.isNotEmpty()) 1 else 0

    /**
     * Positions run header, tracks, footer: with a header and 40 tracks, 0 is TYPE_HEADER, 1 to 40
     * are TYPE_TRACK and 41 is TYPE_COUNT.
     */
    override fun getItemViewType(position: Int) = when {
        position < headerCount() -> TYPE_HEADER
        position - headerCount() < tracks.size -> TYPE_TRACK
        else -> TYPE_COUNT
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MusicViewHolder<*> = when (viewType) {
        TYPE_HEADER -> {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.music_playlist_header, parent, false)
            // Each action id found in the header layout sends its click to the screen's listener;
            // an id missing from the layout is skipped by the safe call.
            for (id in ACTIONS) view.findViewById<View>(id)?.setOnClickListener(clickListener)
            MusicPlaylistHeaderInfoHolder(view, clickListener)
        }
        // Track holders are made by trackRows, which gets this adapter's view type passed through.
        TYPE_TRACK -> trackRows.onCreateViewHolder(parent, viewType)
        else -> MusicNumberPartViewHolder(parent)
    }

    /**
     * Each cast matches the holder that onCreateViewHolder made for the same view type, so a
     * holder only receives the item type it expects.
     */
    @Suppress("UNCHECKED_CAST")
    override fun onBindViewHolder(holder: MusicViewHolder<*>, position: Int) {
        // The footer's else branch binds the track count as text, for example "40".
        when (getItemViewType(position)) {
            TYPE_HEADER -> {
                (holder as MusicViewHolder<PlaylistScreenUiConfig>).bind(config!!, position)
                // Following is for others' playlists, not the user's own.
                holder.itemView.findViewById<View>(R.id.music_playlist_follow).visibility =
                        if (config!!.playlist.ownerId == VKAccountManager.getCurrent().uid) View.GONE else View.VISIBLE
            }
            // The track index removes the header offset, so position 1 binds tracks[0] when there
            // is a header.
            TYPE_TRACK -> (holder as MusicViewHolder<MusicTrack>).bind(tracks[position - headerCount()], position)
            else -> (holder as MusicViewHolder<String>).bind(tracks.size.toString(), position)
        }
    }

    override fun onViewAttachedToWindow(holder: MusicViewHolder<*>) = holder.onAttached()

    override fun onViewDetachedFromWindow(holder: MusicViewHolder<*>) = holder.onDetached()

    /**
     * These view types are shared between getItemViewType, onCreateViewHolder and
     * onBindViewHolder.
     */
    companion object {
        const val TYPE_HEADER = 0
        const val TYPE_TRACK = 1
        const val TYPE_COUNT = 2
        private val ACTIONS = intArrayOf(R.id.music_playlist_play, R.id.music_playlist_shuffle, R.id.music_playlist_add,
                R.id.music_playlist_follow, R.id.music_playlist_edit, R.id.music_playlist_delete, R.id.music_playlist_remove, R.id.music_playlist_more)
    }
}
