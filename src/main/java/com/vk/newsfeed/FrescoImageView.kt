package com.vk.newsfeed

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import com.facebook.drawee.generic.RoundingParams
import com.vk.dto.common.ImageSize
import com.vk.imageloader.view.VKImageView

/**
 * A post's picture: the local image (a file still uploading) wins over the remote one; with
 * downscaling on, it loads at list size.
 */
class FrescoImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : VKImageView(context, attrs) {
    private var downscale = true
    private var local: ImageSize? = null
    private var remote: ImageSize? = null

    fun setWithImageDownscale(downscale: Boolean) {
        this.downscale = downscale
    }

    fun setFadeDuration(ms: Int) {
        hierarchy.fadeDuration = ms
    }

    fun setPlaceholder(drawable: Drawable?) = setPlaceholderImage(drawable)

    fun setCornerRadius(radius: Int) {
        hierarchy.roundingParams = RoundingParams.fromCornersRadius(radius.toFloat())
    }

    fun setLocalImage(image: ImageSize?) {
        local = image
        update()
    }

    fun setRemoteImage(image: ImageSize?) {
        remote = image
        update()
    }

    /** The widest of the sizes. */
    fun setRemoteImage(sizes: List<ImageSize>?) = setRemoteImage(sizes?.maxByOrNull { it.width })

    private fun update() = load((local ?: remote)?.url, if (downscale) com.vk.imageloader.ImageSize.MID else null)
}
