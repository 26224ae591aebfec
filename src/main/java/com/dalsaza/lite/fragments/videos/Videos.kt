package com.dalsaza.lite.fragments.videos

import android.content.Context
import android.content.Intent
import com.vk.dto.common.VideoFile
import com.vk.navigation.NavigatorKeys

/**
 * Tells the app's video screens about changes made elsewhere.
 */
object Videos {
    const val ACTION_ALBUMS_CHANGED = "com.dalsaza.lite.VIDEO_ALBUMS_CHANGED"

    /** Broadcasts (to the app's own receivers) that the video left the albums removed and joined added. */
    @JvmStatic
    fun notifyAlbumsChanged(context: Context, video: VideoFile, ownerId: Int, removed: ArrayList<Int>, added: ArrayList<Int>) {
        context.sendBroadcast(Intent(ACTION_ALBUMS_CHANGED)
                .putExtra("video", video)
                .putExtra(NavigatorKeys.OWNER_ID, ownerId)
                .putIntegerArrayListExtra("removed", removed)
                .putIntegerArrayListExtra("added", added), "com.dalsaza.lite.permission.ACCESS_DATA")
    }
}
