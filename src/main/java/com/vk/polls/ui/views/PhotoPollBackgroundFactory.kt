/*
 * Turns a decoded bitmap into a photo poll's background. createDrawable takes the largest centred
 * region of the source that has the target's aspect ratio and scales it to exactly targetWidth by
 * targetHeight. A non-bitmap image yields null, and any non-positive size, target or source,
 * returns the bitmap uncropped.
 */
package com.vk.polls.ui.views

import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import com.facebook.imagepipeline.drawable.DrawableFactory
import com.facebook.imagepipeline.image.CloseableBitmap
import com.facebook.imagepipeline.image.CloseableImage
import com.vk.core.util.AppContextHolder

/**
 * A photo poll's background: the source image cropped around its centre to the target's ratio and
 * scaled to the target size.
 */
class PhotoPollBackgroundFactory(private val targetWidth: Int, private val targetHeight: Int,
                                 private val sourceWidth: Int, private val sourceHeight: Int) : DrawableFactory {

    override fun supportsImageType(image: CloseableImage?) = image is CloseableBitmap

    override fun createDrawable(image: CloseableImage?): Drawable? {
        val src = (image as? CloseableBitmap)?.underlyingBitmap ?: return null
        if (targetWidth <= 0 || targetHeight <= 0 || sourceWidth <= 0 || sourceHeight <= 0) return BitmapDrawable(AppContextHolder.context.resources, src)
        val ratio = targetWidth.toFloat() / targetHeight
        var w = src.width
        var h = (w / ratio).toInt()
        // The crop is sized width first. Example: a 1000x400 source and a 300x160 target give a
        // ratio of 1.875, so h = 533, which is taller than the source. The height is then capped
        // at 400 and w becomes 750.
        if (h > src.height) {
            h = src.height
            w = (h * ratio).toInt()
        }
        // The offsets centre the crop: 125 pixels either side in the example. coerceAtLeast(1)
        // keeps createBitmap from getting a zero size when truncation drives w or h to 0.
        val cropped = Bitmap.createBitmap(src, (src.width - w) / 2, (src.height - h) / 2, w.coerceAtLeast(1), h.coerceAtLeast(1))
        return BitmapDrawable(AppContextHolder.context.resources, Bitmap.createScaledBitmap(cropped, targetWidth, targetHeight, true))
    }
}
