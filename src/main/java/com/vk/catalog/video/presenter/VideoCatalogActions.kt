package com.vk.catalog.video.presenter

import android.app.Activity
import android.net.Uri
import android.support.v7.app.AlertDialog
import com.dalsaza.lite.auth.VKAccountManager
import com.vk.catalog.video.R
import com.vk.dto.common.VideoFile
import com.vk.media.player.PlayerFragment
import com.vk.video.VideoAlbumsController

/**
 * What a tap on a video of the catalog does.
 */
object VideoCatalogActions {

    /** Plays the video (when it has a player url). */
    fun openVideo(activity: Activity, video: VideoFile) {
        video.player?.let { PlayerFragment.builder(Uri.parse(it)).open(activity) }
    }

    /** The albums of the current user, ticked where the video is; saving sends the changes. */
    fun showAlbums(activity: Activity, video: VideoFile) {
        val controller = VideoAlbumsController(activity, VKAccountManager.getCurrent().uid, video)
        AlertDialog.Builder(activity)
                .setTitle(R.string.video_add_to_album)
                .setView(controller.getView())
                .setPositiveButton(R.string.video_albums_save) { _, _ -> controller.saveChanges(activity) }
                .setNegativeButton(android.R.string.cancel, null)
                .show()
    }
}
