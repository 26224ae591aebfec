/*
 * Opens ad links through a VIEW intent.
 */
package com.dalsaza.lite.utils

import android.content.Context
import android.content.Intent
import android.net.Uri
import com.vk.dto.newsfeed.entries.ShitAttachment

object AdsUtil {
    /** Opens the ad's link, if it has one. */
    @JvmStatic
    fun openAd(context: Context, ad: ShitAttachment) {
        val link = ad.link ?: return
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(link))
        // Starting an activity from a non-activity context without this flag throws.
        if (context !is android.app.Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }
}
