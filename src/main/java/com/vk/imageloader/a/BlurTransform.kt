package com.vk.imageloader.a

import android.graphics.Bitmap
import android.graphics.Canvas

/**
 * A post-processor that blurs a picture (scaled down by the radius and back up) and lays a tint
 * colour over it.
 */
class BlurTransform(private val radius: Int, private val color: Int) {

    fun process(source: Bitmap): Bitmap {
        val f = Math.max(1, radius / 5)
        val small = Bitmap.createScaledBitmap(source, Math.max(1, source.width / f), Math.max(1, source.height / f), true)
        val out = Bitmap.createScaledBitmap(small, source.width, source.height, true).copy(Bitmap.Config.ARGB_8888, true)
        Canvas(out).drawColor(color)
        return out
    }
}
