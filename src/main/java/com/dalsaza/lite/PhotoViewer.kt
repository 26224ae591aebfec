/*
 * show builds a new full-screen dialog on each call: a title TextView above a VKImageView that
 * fills the remaining height. A tap on the image dismisses the dialog. When animated is set and
 * the image took a URL, its controller is replaced by one that autoplays, built on top of the old
 * controller. With a null activity, show returns without showing anything.
 */
package com.dalsaza.lite

import android.app.Activity
import android.app.Dialog
import android.net.Uri
import android.widget.LinearLayout
import android.widget.TextView
import com.vk.imageloader.FrescoWrapper
import com.vk.imageloader.view.VKImageView

/**
 * A full-screen picture from [url] under its [title]; an animated one (a GIF) plays by itself.
 * Without an activity nothing shows.
 */
class PhotoViewer @JvmOverloads constructor(private val activity: Activity?, private val url: String?, private val title: String?,
                                            private val animated: Boolean = false) {

    fun show() {
        val activity = activity ?: return
        val dialog = Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen)
        val image = VKImageView(activity)
        image.load(url)
        // The controller is swapped only when load left the image with a URL, so a null url never
        // gets parsed.
        if (animated && image.url != null) {
            image.controller = FrescoWrapper.getControllerBuilder().setOldController(image.controller).setUri(Uri.parse(url))
                    .setAutoPlayAnimations(true).build()
        }
        image.setOnClickListener { dialog.dismiss() }
        dialog.setContentView(LinearLayout(activity).apply {
            orientation = LinearLayout.VERTICAL
            addView(TextView(activity).apply { text = title })
            // Height 0 with weight 1 makes the image take all the space left under the title; -1
            // is MATCH_PARENT for the width.
            addView(image, LinearLayout.LayoutParams(-1, 0, 1f))
        })
        dialog.show()
    }
}
