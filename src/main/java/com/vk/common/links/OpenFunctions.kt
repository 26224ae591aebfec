package com.vk.common.links

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri

/** Opening links. */
object OpenFunctions {
    /**
     * Opens [link] in whatever handles it; [callback] hears when it opened. False when nothing could.
     */
    @JvmStatic
    fun open(context: Context, link: String?, callback: OpenCallback?): Boolean {
        if (link.isNullOrEmpty()) return false
        return try {
            context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(link)).apply {
                if (context !is android.app.Activity) addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            })
            callback?.onSuccess()
            true
        } catch (e: ActivityNotFoundException) {
            false
        }
    }
}
