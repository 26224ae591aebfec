package com.dalsaza.lite

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.net.Uri
import com.vk.core.util.FileUtils
import java.io.FileOutputStream

/**
 * Media that a run makes in the app's storage to open the picker screens on.
 */
object AttachSamples {

    /** A 640x480 JPEG with a few shapes on it. */
    fun photo(): Uri {
        val bitmap = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        canvas.drawColor(Color.rgb(81, 129, 184))
        val paint = Paint(Paint.ANTI_ALIAS_FLAG)
        paint.color = Color.WHITE
        canvas.drawCircle(320f, 240f, 120f, paint)
        paint.color = Color.rgb(230, 70, 70)
        canvas.drawRect(40f, 40f, 200f, 160f, paint)
        val file = FileUtils.createImageFile()
        FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.JPEG, 90, it) }
        return Uri.fromFile(file)
    }
}
