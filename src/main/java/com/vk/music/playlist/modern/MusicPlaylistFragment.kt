/*
 * Runs one playlist screen. onCreate builds the presenter from the argument bundle that the nested
 * Builder writes. onCreateView builds the adapter, the toolbar holder and a paginated list whose
 * PaginationHelper pulls pages from that presenter. The presenter answers through the view methods
 * (showPlaylist, showTracks, addTrack, refreshVisibleHolders, closeScreen), which push data into
 * the adapter and toolbar. Clicks reach onViewWithIdClicked and are routed by view id to the
 * presenter, the track picker activity, the edit screen or a bottom sheet, and results from the
 * picker and the editor return through onActivityResult.
 */
package com.vk.music.playlist.modern

import android.app.Activity
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.vk.core.dialogs.alert.VkAlertDialog
import com.vk.core.extensions.safeLet
import com.vk.core.fragments.BaseMvpFragment
import com.vk.core.util.Screen
import com.vk.core.util.getIntOrDefault
import com.vk.core.util.toActivity
import com.vk.dto.music.AlbumLink
import com.vk.dto.music.MusicTrack
import com.vk.dto.music.Playlist
import com.vk.im.ui.R
import com.vk.lists.AbstractPaginatedView
import com.vk.lists.DefaultErrorViewConfiguration
import com.vk.lists.PaginationHelper
import com.vk.lists.attachTo
import com.vk.music.MusicTabletHelper
import com.vk.music.PlayerRefer
import com.vk.music.attach.AttachMusicActivity
import com.vk.music.engine.Music
import com.vk.music.fragment.EditPlaylistFragment
import com.vk.music.fragment.modernactions.playlist.PlaylistBottomSheet
import com.vk.music.model.PlayerModel
import com.vk.music.playlist.isFollowing
import com.vk.music.playlist.original
import com.vk.music.playlist.modern.adapters.MusicPlaylistScreenAdapter
import com.vk.music.playlist.modern.holders.MusicPlaylistToolbarViewHolder
import com.vk.music.playlist.modern.holders.toolbar.MusicPlaylistPhoneToolbarHolder
import com.vk.music.playlist.modern.holders.toolbar.MusicPlaylistTabletToolbarHolder
import com.vk.music.ui.common.MusicUI
import com.vk.music.ui.common.MusicViewHolder
import com.vk.music.utils.SmallPlayerHelper
import com.vk.navigation.Navigator
import com.vk.navigation.a.FragmentWithMiniAudioPlayer
import com.vk.profile.analytics.ProfileTracker

class MusicPlaylistFragment : BaseMvpFragment<MusicPlaylistContract.MusicPlaylistPresenter>(),
        MusicPlaylistContract.MusicPlaylistView, MusicUI.ClickListener, FragmentWithMiniAudioPlayer {

    /**
     * This is assigned only in onCreateView, so onConfigurationChanged would throw
     * UninitializedPropertyAccessException if it ran before a view was created.
     */
    private lateinit var tabletHelper: MusicTabletHelper

    companion object {
        /**
         * Request code for the track picker; onActivityResult matches on it to take the chosen
         * tracks.
         */
        internal const val TAG_ATTACH_FRAGMENT = 11
    }

    private var paginationHelper: PaginationHelper? = null
    private var adapter: MusicPlaylistScreenAdapter? = null
    private var toolbarHolder: MusicPlaylistToolbarViewHolder? = null
    private val smallPlayerHelper = SmallPlayerHelper()
    private var recyclerView: RecyclerView? = null
    /**
     * Set in onCreateView; false when there is no host activity. It selects the toolbar holder, is
     * passed to the adapter, and decides whether the view is wrapped with the small player.
     */
    private var isTablet = false

    override fun addTrack(track: MusicTrack) {
        adapter?.addTrack(track)
    }

    /**
     * Only the playlist is handed to the editor, as with the edit click below; its result comes
     * back in onActivityResult under REQUEST_EDIT.
     */
    override fun showEditPlaylist(playlist: Playlist, tracks: List<MusicTrack>, position: Int) {
        EditPlaylistFragment.Builder().setPlaylist(playlist).startFrom(this)
    }

    override fun showPlaylist(playlistInfo: PlaylistScreenUiConfig, playerModel: PlayerModel) {
        toolbarHolder?.bind(playlistInfo, 0)
        adapter?.setPlaylist(playlistInfo, playerModel)
    }

    override fun showTracks(tracks: List<MusicTrack>, isFirstPage: Boolean, canLoadMore: Boolean) {
        adapter?.setTracks(tracks, isFirstPage, canLoadMore)
    }

    /**
     * Both are restarted, so the presenter's playlist data and the paged track list are fetched
     * again rather than only one of them.
     */
    override fun reload() {
        presenter?.reload()
        paginationHelper?.reload()
    }

    private fun startAttachMusic() {
        val intent = Intent(activity, AttachMusicActivity::class.java)
        startActivityForResult(intent, TAG_ATTACH_FRAGMENT)
    }

    /**
     * The adapter and the small-player helper live only as long as the view; presenter survives,
     * and the next onCreateView builds a fresh adapter.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        adapter?.onDestroy()
        smallPlayerHelper.release()
    }

    /**
     * Only the rows currently laid out are walked, calling onAttached on each MusicViewHolder so
     * they rebind without an adapter notification; with no recycler view the count is 0 and
     * nothing runs.
     */
    override fun refreshVisibleHolders() {
        val count = recyclerView?.childCount ?: 0
        (0 until count).forEach {
            recyclerView?.apply {
                val vh = getChildViewHolder(recyclerView?.getChildAt(it))
                (vh as? MusicViewHolder<*>)?.onAttached()
            }
        }
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        isTablet = getHostActivity()?.let { Screen.isTablet(it) } ?: false
        val view = inflater.inflate(2131493514, container, false)
        // No adapter is made without a presenter; the click lambda and the playlist supplier read
        // the presenter field at call time instead of capturing it.
        presenter?.let {
            adapter = MusicPlaylistScreenAdapter(
                    it.statsRefer(),
                    isTablet,
                    { _, track -> presenter?.onTrackClick(track) },
                    { presenter?.playlist() },
                    it.playerModel(),
                    this
            ).apply {
                onCreate()
            }
        }

        toolbarHolder = if (isTablet) {
            MusicPlaylistTabletToolbarHolder(view, this)
        } else {
            MusicPlaylistPhoneToolbarHolder(view, this)
        }

        // Inside this block, recyclerView is the paginated view's own list, which is stored in the
        // fragment field and handed to the tablet helper.
        view.findViewById<PlaylistRecyclerPaginationView>(2131363602).apply {
            setAdapter(this@MusicPlaylistFragment.adapter)
            this@MusicPlaylistFragment.recyclerView = recyclerView
            setLayoutType(AbstractPaginatedView.LayoutType.LINEAR).build()
            tabletHelper = MusicTabletHelper(recyclerView)
            // Offset paging with 30 items per page and a preload count taken from Music. For the
            // error codes 104 and 15, the error view shows its own title and hides the retry
            // button.
            paginationHelper = PaginationHelper.createWithOffset(presenter)
                    .setPageSize(30)
                    .setPreloadCount(Music.preloadCount())
                    .setErrorViewConfiguration(DefaultErrorViewConfiguration.Builder(view.context)
                            .withUseApiConfigs(true)
                            .withTitleRes(104, 2131822247)
                            .withTitleRes(15, 2131822237)
                            .withRetryVisible(104, false)
                            .withRetryVisible(15, false)
                            .build()
                    )
                    .attachTo(this)
        }
        // Phones get the view wrapped for the small player; on tablets the wrap is called with
        // false.
        return smallPlayerHelper.wrap(view, !isTablet)
    }

    override fun onRefreshStarted() {
        toolbarHolder?.onDestroy()
        adapter?.setRefreshing(true)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled or failed results are ignored for every request code, so neither the picker
        // nor the editor branch runs.
        if (Activity.RESULT_OK != resultCode) {
            return
        }

        when (requestCode) {
            TAG_ATTACH_FRAGMENT -> {
                // A missing intent or a missing "result_attached" extra leaves the playlist
                // unchanged.
                if (data != null && data.hasExtra("result_attached")) {
                    presenter?.let { presenter ->
                        presenter.addTracks(data.getParcelableArrayListExtra("result_attached"))
                    }
                }
            }
            // The editor has saved the playlist: its tracks are loaded again, and the music lists hear of the change.
            EditPlaylistFragment.REQUEST_EDIT -> {
                reload()
                presenter?.onPlaylistChanged()
            }
        }
    }

    override
    fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing ownerId becomes 0 and a missing playlistId becomes -1; accessKey, playlist and
        // refer may be null. The lambda lets the presenter open the track picker itself.
        val ownerId = arguments.getIntOrDefault("ownerId", 0)
        presenter = MusicPlaylistContract.MusicPlaylistPresenter(
                this,
                ownerId,
                arguments.getIntOrDefault("playlistId", -1),
                arguments?.getString("accessKey"),
                arguments?.getParcelable("playlist"),
                arguments?.getParcelable<PlayerRefer>("refer"),
                { startAttachMusic() }
        )
        ProfileTracker.trackVisit(
            ownerId,
            "playlist_detail_group"
        )
    }

    override fun closeScreen() {
        finish()
    }

    override fun onViewWithIdClicked(viewId: Int) {
        when (viewId) {
            // Only the pagination helper is reloaded here, unlike reload(), which also restarts
            // the presenter.
            R.id.error_button -> {
                paginationHelper?.reload()
            }
            android.R.id.home -> {
                finish()
            }
            2131363629 -> {
                presenter?.play(getHostActivity())
            }
            2131363845 -> {
                startAttachMusic()
            }
            2131363856 -> {
                presenter?.addPlaylist()
            }
            2131363849 -> {
                presenter?.removePlaylist()
            }
            2131363844 -> {
                // Shuffle needs an Activity; if the host cannot be turned into one, the click does
                // nothing.
                getHostActivity()?.toActivity()?.let { context ->
                    presenter?.shuffle(context)
                }
            }
            2131363857 -> {
                // The presenter is copied to a local val so that safeLet can check it once and
                // hand a stable non-null value to the block.
                val presenter = presenter
                val playlist1 = presenter?.playlist()
                // The bottom sheet opens only when presenter, playlist and activity are all
                // non-null.
                safeLet(presenter, playlist1, activity) { presenter, playlist, activity ->
                    PlaylistBottomSheet(playlist, presenter.statsRefer())
                            .prepare()
                            .show(activity, fromPlaylistScreen = true)
                }
            }
            2131363858 -> {
                val presenter = presenter
                val playlist1 = presenter?.playlist()
                safeLet(presenter, playlist1) { _, playlist ->
                    EditPlaylistFragment.Builder().setPlaylist(playlist).startFrom(this)
                }
            }
            2131363864 -> {
                val playlist = presenter?.playlist()
                // Nothing happens until the presenter has a playlist and a host activity exists.
                safeLet(playlist, getHostActivity()) { playlist, context ->
                    // Followed playlists are removed at once, own ones only after confirmation
                    if (playlist.isFollowing()) {
                        presenter?.removePlaylist()
                    } else {
                        VkAlertDialog.Builder(context)
                                .setTitle(2131820990)
                                .setMessage(2131822166)
                                .setPositiveButton(2131822807) { dialog, which ->
                                    presenter?.removePlaylist()
                                }
                                .setNegativeButton(2131822773) { dialog, _ -> dialog.dismiss() }
                                .show()
                    }
                }
            }
        }
    }

    /**
     * The tablet helper, toolbar and adapter all have to relayout, because the layout can differ
     * by orientation.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        tabletHelper.onConfigurationChanged()
        toolbarHolder?.onConfigChanged(newConfig)
        adapter?.onConfigurationChanged(newConfig)
    }

    /**
     * Writes the bundle keys that onCreate reads: "ownerId", "playlistId", "accessKey", "playlist"
     * and "refer", plus "playlistType" when it is given.
     */
    class Builder : Navigator {

        constructor(ownerId: Int, playlistId: Int, playlistType: Int? = null, accessKey: String? = null) : super(MusicPlaylistFragment::class.java) {
            args.putArgs(ownerId, playlistId, playlistType, accessKey)
        }



        /**
         * The access key goes through withAccessKey, so it is put into the bundle even when it is
         * null.
         */
        constructor(link: AlbumLink) : this(link.ownerId, link.id) {
            withAccessKey(link.accessKey)
        }

        /**
         * The arguments are taken from playlist.original() instead of the passed object, and that
         * playlist is stored whole under "playlist" for the presenter.
         */
        constructor(playlist: Playlist, refer: PlayerRefer? = null) : super(MusicPlaylistFragment::class.java) {
            val pl = playlist.original()
            args.putArgs(pl.ownerId, pl.id, pl.type, pl.accessKey)
            args.putParcelable("playlist", pl)
            refer?.let { args.putParcelable("refer", it) }
        }

        fun withAccessKey(accessKey: String?): Builder {
            args.putString("accessKey", accessKey)
            return this
        }

        companion object {
            /**
             * A null type or key leaves its entry out of the bundle, so onCreate then reads a null
             * access key.
             */
            private fun Bundle.putArgs(ownerId: Int, playlistId: Int, playlistType: Int?, accessKey: String?) {
                putInt("ownerId", ownerId)
                putInt("playlistId", playlistId)
                playlistType?.let { putInt("playlistType", playlistType) }
                accessKey?.let { putString("accessKey", accessKey) }
            }
        }
    }
}
