/*
 * Lists the owner's audio tracks for the attach picker: it loads pages from AudioGet, searches
 * with AudioSearch and plays tracks through AudioFacade. A player listener is registered in
 * onResume and removed in onPause. While registered, it keeps playerState and the progress bar in
 * step with the player and redraws the list when the state, player or queue changes. Each row is a
 * MusicTrackHolder with a selection badge and a playing indicator. Its play button either pauses
 * or resumes the current track or passes the row position to selectionListener, which corrects for
 * the section header and starts playback from the adapter's whole list.
 */
package com.vk.attachpicker.fragment

import android.media.AudioManager
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import com.vk.api.audio.AudioGet
import com.vk.api.audio.AudioSearch
import com.vk.attachpicker.base.AttachPickerInterfaces
import com.vk.attachpicker.base.BaseAttachPickerFragment
import com.vk.attachpicker.base.SelectionBadge
import com.vk.attachpicker.base.StreamParcelableSelection
import com.vk.core.common.VkPaginationList
import com.vk.core.util.ItemClickListener
import com.vk.dto.music.MusicTrack
import com.vk.extensions.ViewExt
import com.vk.lists.PaginationHelper
import com.vk.music.PlayerRefer
import com.vk.music.model.PlayerModelImpl
import com.vk.music.ui.common.MusicHolderBuilder
import com.vk.music.ui.common.MusicViewHolder
import com.dalsaza.lite.audio.AudioFacade
import com.dalsaza.lite.audio.player.Player
import com.dalsaza.lite.audio.player.PlayerListener
import com.dalsaza.lite.audio.player.PlayerState
import com.dalsaza.lite.audio.player.PlayerTrack
import com.dalsaza.lite.audio.player.TrackInfo
import com.dalsaza.lite.data.VKList
import com.dalsaza.lite.ui.holder.RecyclerHolder
import io.reactivex.Observable

class AttachMusicFragment : BaseAttachPickerFragment<MusicTrack, AttachMusicFragment.MusicTrackHolder>() {

    companion object

    /**
     * Takes play requests from rows and queues the adapter's full list, starting at the tapped
     * track.
     */
    private val selectionListener = object : AttachPickerInterfaces {
        override fun onTrackClick(position: Int, tabIndex: Int) {
            val items = adapter?.getList()
            // Positions behind the section header are shifted by one
            val adjustedPosition = if (position > (adapter?.getSelectedPosition() ?: 0) && adapter?.sectionHeaderVisible ?: false)
                // For example, with selected position 3 and the header visible, a tap at position
                // 5 plays item 4, while a tap at 3 plays item 3.
                position - 1
            else
                position
            // Tab index 0 is reported as ATTACH_LIST and any other index as ATTACH_PLAY_BUTTON;
            // the row's play button passes 1.
            val music_page_ref = if (tabIndex == 0) PlayerRefer.ATTACH_LIST else PlayerRefer.ATTACH_PLAY_BUTTON
            AudioFacade.play(items, adjustedPosition, music_page_ref, false)
        }
    }

    /**
     * Every use is null-safe, and onDestroyView clears it so the listener does not reach a
     * destroyed view.
     */
    private var progressBar: ProgressBar? = null
    /**
     * Last state reported by the listener, starting at IDLE; onProgressChanged checks it before
     * moving the bar.
     */
    private var playerState = PlayerState.IDLE
    private val playbackListener = object : PlayerListener {
        override fun onStateChanged(playerState: PlayerState?, info: TrackInfo?) {
            // A null state is stored as IDLE, so it also resets the bar below.
            this@AttachMusicFragment.playerState = playerState ?: PlayerState.IDLE
            if (playerState === PlayerState.IDLE || playerState === PlayerState.STOPPED) {
                progressBar?.progress = 0
            }
            refreshList()
        }

        override fun onPlayerChanged(player: Player) {
            refreshList()
        }

        override fun onProgressChanged(info: TrackInfo?) {
            if (playerState != PlayerState.IDLE && playerState != PlayerState.STOPPED) {
                // A null info returns early and leaves the bar where it was.
                progressBar?.progress = info?.getProgress() ?: return
            }
        }

        override fun onQueueChanged(queue: List<PlayerTrack>) {
            refreshList()
        }

        override fun onTrackInfoChanged(info: TrackInfo) {}
    }

    override fun getSectionName(): String {
        return "audio"
    }

    override fun getPrefKey(): String {
        return "mMusic"
    }

    override fun onDestroyView() {
        progressBar = null
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        // Volume keys adjust music volume while this screen is resumed.
        activity!!.volumeControlStream = AudioManager.STREAM_MUSIC
        // Added after super.onResume() and removed before super.onPause(), mirroring each other.
        AudioFacade.addListener(playbackListener, true)
    }

    override fun onPause() {
        // Integer.MIN_VALUE equals AudioManager.USE_DEFAULT_STREAM_TYPE, so the volume keys go
        // back to the default stream.
        activity!!.volumeControlStream = Integer.MIN_VALUE
        AudioFacade.removeListener(playbackListener)
        super.onPause()
    }

    override fun loadPage(offset: Int, helper: PaginationHelper?): Observable<VkPaginationList<MusicTrack>> {
        // Always asks for 50 tracks from the offset, whatever page size the helper has;
        // getMapper() converts the result.
        return AudioGet(getOwnerId(), -1, offset, 50).toObservable()
                .map<VkPaginationList<MusicTrack>>(getMapper())
    }

    override fun createHolder(parent: ViewGroup?, type: Int, selection: StreamParcelableSelection<MusicTrack>): MusicTrackHolder {
        return MusicTrackHolder(parent as ViewGroup, selection, selectionListener, this)
    }

    override fun loadSearchPage(offset: Int, helper: PaginationHelper?): Observable<VkPaginationList<MusicTrack>> {
        // tracks and otherTracks are merged into one list with the reported total, and the page
        // size falls back to 30 without a helper; currentSearchQuery must be non-null or this
        // throws.
        val observable = AudioSearch(currentSearchQuery!!, offset, helper?.getPageSize() ?: 30).toUiObservable().map { VKList(it.tracks + it.otherTracks, it.total) }
                .map<VkPaginationList<MusicTrack>>(getMapper())
                .map { res ->
                    // On the first page, the owner's own tracks come first
                    if (offset == 0) {
                        // Counts leading results owned by getOwnerId(): owner ids [a, a, b, a]
                        // with owner a give 2, because counting stops at the first other owner.
                        var index = 0
                        for (i in res.items) {
                            if (i.ownerId != getOwnerId()) {
                                break
                            }
                            index++
                        }
                        // onTrackClick compares tapped positions against this value to decide
                        // whether to subtract one.
                        adapter?.setSelectedPosition(index)
                    }
                    res
                }
        return observable
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setEmptyText(2131822158)
    }

    /**
     * Binds one track row: clicks on the play button go to playback, and clicks on any other view
     * go to clickListener, which the fragment fills with itself.
     */
    class MusicTrackHolder(parent: ViewGroup, selection: StreamParcelableSelection<MusicTrack>,
                           private val delegate: AttachPickerInterfaces, private val clickListener: ItemClickListener<in MusicTrack>?) :
            RecyclerHolder<MusicTrack>(2131493497, parent), View.OnClickListener {

        private val titleView: TextView
        private val selection: SelectionBadge<MusicTrack>
        private val playingHolder: MusicViewHolder<MusicTrack>

        init {
            this.selection = SelectionBadge(itemView as ViewGroup, selection)
            // The playing indicator is built on this row's own itemView, and its item clicks are
            // sent to onClick.
            playingHolder = MusicHolderBuilder<MusicTrack>().setItemView(itemView)
                    .withPlayingIndicator(PlayerModelImpl(), 2131100039)
                    .setOnItemClick { view, _, _ -> onClick(view) }
                    .createViewHolder(parent)
            titleView = ViewExt.findViewById(playingHolder.itemView, 2131362047) as TextView
            ViewExt.setOnClickListener(itemView, 2131362050, this)
            // Shows the title while the badge is checked and hides it otherwise.
            this.selection.setListener { checked ->
                when {
                    checked -> ViewExt.show(titleView)
                    else -> ViewExt.hide(titleView)
                }
            }
        }

        override fun bindItem(item: MusicTrack?) {
            // A null item leaves the row as it was.
            if (item == null) return
            selection.bind(item)
            playingHolder.bind(item, adapterPosition)
        }

        override fun onClick(v: View?) {
            when (v?.id) {
                2131362050 -> {
                    // Does nothing if no item is bound.
                    val track = item ?: return
                    val state = AudioFacade.getPlayerState()
                    // Tapping play on the current track pauses it if it is playing and resumes it if
                    // it is paused. Any other case plays through the fragment's delegate with tab index 1.
                    if (track == AudioFacade.getCurrentTrack() && state === PlayerState.PLAYING) {
                        AudioFacade.pause()
                    } else if (track == AudioFacade.getCurrentTrack() && state === PlayerState.PAUSED) {
                        AudioFacade.resume()
                    } else {
                        delegate.onTrackClick(adapterPosition, 1)
                    }
                }
                else -> clickListener?.onItemClick(item, adapterPosition)
            }
        }
    }
}
