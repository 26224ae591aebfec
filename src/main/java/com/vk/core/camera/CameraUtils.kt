package com.vk.core.camera

import android.content.Context
import android.media.MediaScannerConnection
import android.os.Build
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
        // Before Android 11 the shared folder needs a storage permission that the app doesn't ask for.
        val dir = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
            else File(context.getExternalFilesDir(null), Environment.DIRECTORY_PICTURES)
        val copy = file.copyTo(File(dir, "IMG_" + System.currentTimeMillis() + "." + file.extension), true)
        MediaScannerConnection.scanFile(context, arrayOf(copy.absolutePath), null, listener)
        return copy
    }

    /** Keeps a copy of a shared story in the app's saved stories folder. */
    @JvmStatic
    fun saveCopy(file: File): File =
        file.copyTo(File(File(AppContextHolder.context.filesDir, "saved_stories"), file.name), true)

    /** The request codes of a camera photo and video started for a result. */
    const val REQUEST_PHOTO = 20
    const val REQUEST_VIDEO = 21

    @JvmStatic
    fun isCameraRequestCode(code: Int) = code == REQUEST_PHOTO || code == REQUEST_VIDEO

    @JvmStatic
    fun isPhotoRequestCode(code: Int) = code == REQUEST_PHOTO

    /** Where the camera writes the result of this request. */
    @JvmStatic
    fun getOutputFile(code: Int) = File(AppContextHolder.context.getExternalFilesDir(Environment.DIRECTORY_PICTURES),
            if (isPhotoRequestCode(code)) "camera_photo.jpg" else "camera_video.mp4")

    @JvmStatic
    fun scanFile(context: Context, file: File, listener: MediaScannerConnection.OnScanCompletedListener?) =
        MediaScannerConnection.scanFile(context, arrayOf(file.absolutePath), null, listener)
}
