package com.vk.core.utils

import android.content.Context
import android.graphics.drawable.Drawable
import android.support.v4.content.ContextCompat
import com.dalsaza.lite.R
import com.vk.dto.common.VerifyInfo

/**
 * The badge shown beside a verified or trending page's name.
 */
object VerifyInfoHelper {

    /** The verified badge, else the trending one; null when the page has neither. */
    @JvmStatic
    fun getVerifyDrawable(context: Context, info: VerifyInfo?): Drawable? = when {
        info == null -> null
        info.isVerified -> ContextCompat.getDrawable(context, R.drawable.ic_verified_16)
        info.isTrending -> ContextCompat.getDrawable(context, R.drawable.ic_trending_16)
        else -> null
    }
}
