/*
 * Draws the pin into a new ARGB bitmap of the drawable's intrinsic size. If there is a logo, it is
 * scaled into a centred square 60% of the shorter side and painted as a circle through a
 * BitmapShader, so only the disc shows.
 */
package com.vk.profile.ui.community.adresses

import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Shader
import android.graphics.drawable.Drawable

/**
 * A marker picture: the pin drawable at its own size with, when given, the community's logo as a
 * circle in the middle.
 */
class MarkerIcon(private val renderer: AddressesRenderer, private val drawable: Drawable, private val logo: Bitmap?) {

    fun toBitmap(): Bitmap {
        // The drawable needs a positive intrinsic size, because createBitmap rejects zero or
        // negative sizes.
        val bitmap = Bitmap.createBitmap(drawable.intrinsicWidth, drawable.intrinsicHeight, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        drawable.setBounds(0, 0, bitmap.width, bitmap.height)
        drawable.draw(canvas)
        logo?.let {
            val size = Math.min(bitmap.width, bitmap.height) * 0.6f
            val paint = Paint(Paint.ANTI_ALIAS_FLAG)
            paint.shader = BitmapShader(it, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP).apply {
                setLocalMatrix(Matrix().apply {
                    setScale(size / it.width, size / it.height)
                    // Maps the logo onto the square's box; e.g. a 100×150 pin gives size 60 and
                    // offset (20, 45), and the radius-30 circle at (50, 75) covers exactly that
                    // box.
                    postTranslate((bitmap.width - size) / 2, (bitmap.height - size) / 2)
                })
            }
            canvas.drawCircle(bitmap.width / 2f, bitmap.height / 2f, size / 2, paint)
        }
        return bitmap
    }
}
