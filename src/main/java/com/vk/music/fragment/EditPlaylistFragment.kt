package com.vk.music.fragment

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.SimpleItemAnimator
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.vk.api.audio.AudioGet
import com.vk.core.fragments.FragmentImpl
import com.vk.core.util.RxUtil
import com.vk.dto.music.Playlist
import com.vk.music.model.EditPlaylistModel
import com.vk.music.ui.track.MusicEditPlaylistTrackItemsAdapter1
import com.vk.navigation.Navigator

/**
 * The playlist editor: the playlist's tracks, each with a button that marks it for removal.
 */
class EditPlaylistFragment : FragmentImpl() {
    var model: EditPlaylistModel? = null
        private set

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val list = RecyclerView(inflater.context)
        // A change animation would fade a marked row back to full opacity.
        (list.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        list.layoutManager = LinearLayoutManager(inflater.context)
        val playlist = arguments?.getParcelable<Playlist>(KEY_PLAYLIST) ?: return list
        AudioGet(playlist.ownerId, playlist.id, 0, playlist.count.coerceAtLeast(100), playlist.accessKey).toUiObservable().subscribe({ tracks ->
            val model = EditPlaylistModel(tracks)
            this.model = model
            val adapter = MusicEditPlaylistTrackItemsAdapter1(model) { _, track -> model.toggle(track) }
            adapter.setItems(tracks)
            list.adapter = adapter
        }, RxUtil.logError())
        return list
    }

    class Builder : Navigator(EditPlaylistFragment::class.java) {
        fun setPlaylist(playlist: Playlist) = apply { args.putParcelable(KEY_PLAYLIST, playlist) }

        fun startFrom(fragment: Fragment) = forResult(fragment, REQUEST_EDIT)
    }

    companion object {
        const val KEY_PLAYLIST = "playlist"
        const val REQUEST_EDIT = 12
    }
}
