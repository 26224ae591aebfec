/*
 * Shows a playlist's tracks under a Save button, all built in code, and lets the user mark tracks
 * for removal through EditPlaylistModel. The tracks are fetched with AudioGet when the view is
 * created, and only then are the model and adapter set up. Save sends the ids of the unmarked
 * tracks to AudioEditPlaylist and, on success, sets RESULT_OK and finishes. The Builder passes the
 * playlist and opens the screen for a result under REQUEST_EDIT.
 */
package com.vk.music.fragment

import android.app.Activity
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.SimpleItemAnimator
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import com.dalsaza.lite.R
import com.vk.api.audio.AudioEditPlaylist
import com.vk.api.audio.AudioGet
import com.vk.core.fragments.FragmentImpl
import com.vk.core.util.RxUtil
import com.vk.dto.music.Playlist
import com.vk.music.model.EditPlaylistModel
import com.vk.music.ui.track.MusicEditPlaylistAdapter
import com.vk.navigation.Navigator

/**
 * The playlist editor: the playlist's tracks, each with a button that marks it for removal. Save
 * keeps the unmarked tracks on the server (audio.editPlaylist) and closes with RESULT_OK.
 */
class EditPlaylistFragment : FragmentImpl() {
    /**
     * Null until the tracks arrive, so a Save tap before then does nothing.
     */
    var model: EditPlaylistModel? = null
        private set

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val list = RecyclerView(inflater.context)
        // A change animation would fade a marked row back to full opacity.
        (list.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        list.layoutManager = LinearLayoutManager(inflater.context)
        val root = LinearLayout(inflater.context)
        root.orientation = LinearLayout.VERTICAL
        val save = Button(inflater.context).apply { setText(R.string.music_playlist_save) }
        root.addView(save)
        root.addView(list, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f))
        // Without a playlist argument the screen keeps an empty list and a Save button with no
        // action.
        val playlist = arguments?.getParcelable<Playlist>(KEY_PLAYLIST) ?: return root
        save.setOnClickListener {
            val kept = model?.result() ?: return@setOnClickListener
            // Sends the kept tracks' ids in list order: with A, B and C shown and B marked, the
            // request gets the ids of A and C. On failure the error is only logged and the screen
            // stays open.
            AudioEditPlaylist(playlist.ownerId, playlist.id, kept.map { it.getMid() }).toUiObservable().subscribe({
                activity?.setResult(Activity.RESULT_OK)
                finish()
            }, RxUtil.logError())
        }
        // The count asked for is the playlist's count but never below 100, so 30 asks for 100 and
        // 250 asks for 250.
        AudioGet(playlist.ownerId, playlist.id, 0, playlist.count.coerceAtLeast(100), playlist.accessKey).toUiObservable().subscribe({ tracks ->
            val model = EditPlaylistModel(tracks)
            this.model = model
            val adapter = MusicEditPlaylistAdapter(model) { _, track -> model.toggle(track) }
            adapter.setItems(tracks)
            list.adapter = adapter
        }, RxUtil.logError())
        return root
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
