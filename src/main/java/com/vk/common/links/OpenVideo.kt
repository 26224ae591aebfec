package com.vk.common.links

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import com.vk.core.util.ToastUtils
import com.vk.dto.common.VideoFile

/**
 * Opens a video's player page; [ref] names the list it was opened from (sent as "ref").
 */
fun openVideo(context: Context, video: VideoFile, ref: String) {
    val player = video.player ?: return ToastUtils.showToast(com.dalsaza.lite.R.string.error)
    try {
        context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(player).buildUpon().appendQueryParameter("ref", ref).build()))
    } catch (e: ActivityNotFoundException) {
        ToastUtils.showToast(com.dalsaza.lite.R.string.error)
    }
}
