package com.vk.core.camera

import android.content.Context
import android.media.MediaScannerConnection
import android.os.Environment
import com.vk.core.util.AppContextHolder
import java.io.File

/**
 * Where camera results are kept.
 */
object CameraUtils {

    /** Copies the file into the pictures folder and has the media scanner index it. */
    @JvmStatic
    fun saveToGallery(context: Context, file: File, listener: MediaScannerConnection.OnScanCompletedListener?): File {
        val dir = File(context.getExternalFilesDir(null), Environment.DIRECTORY_PICTURES)
        val copy = file.copyTo(File(dir, "IMG_" + System.currentTimeMillis() + "." + file.extension), true)
        MediaScannerConnection.scanFile(context, arrayOf(copy.absolutePath), null, listener)
        return copy
    }

    /** Keeps a copy of a shared story in the app's saved stories folder. */
    @JvmStatic
    fun saveCopy(file: File): File =
        file.copyTo(File(File(AppContextHolder.context.filesDir, "saved_stories"), file.name), true)
}
