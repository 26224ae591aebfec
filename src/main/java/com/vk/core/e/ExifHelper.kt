package com.vk.core.e

import android.media.ExifInterface
import java.io.File

object ExifHelper {

    /**
     * Цепляет к фото EXIF с указанием ориентации
     * @param file - файл фото
     * @param orientation - ориентация фото в диапазоне 0-3:
     * 0 - не поворачивать фото
     * 1 - повернуть на 90 градусов
     * 2 - повернуть на 180 градусов
     * 3 - повернуть на 270 градусов
     */
    fun setOrientation(file: File, orientation: Int) {
        // A missing file is skipped silently, so nothing is written.
        if (!file.exists()) {
            return
        }
        val exif = android.media.ExifInterface(file.absolutePath).also {
            // Values outside 0-3, e.g. 4 or -1, are written as ORIENTATION_UNDEFINED rather than
            // rejected.
            val orientationValue = when (orientation) {
                0 -> android.media.ExifInterface.ORIENTATION_NORMAL
                1 -> android.media.ExifInterface.ORIENTATION_ROTATE_90
                2 -> android.media.ExifInterface.ORIENTATION_ROTATE_180
                3 -> android.media.ExifInterface.ORIENTATION_ROTATE_270
                else -> android.media.ExifInterface.ORIENTATION_UNDEFINED
            }
            it.setAttribute(android.media.ExifInterface.TAG_ORIENTATION, orientationValue.toString())
        }
        // The new tag stays in memory until saveAttributes rewrites the file.
        exif.saveAttributes()
    }

    /** Writes the EXIF attributes (tag to value) into a JPEG file; nothing for a missing file or no data. */
    fun writeExif(file: File, exif: Map<String, String>?) {
        if (!file.exists() || exif.isNullOrEmpty()) return
        val out = android.media.ExifInterface(file.absolutePath)
        exif.forEach { (tag, value) -> out.setAttribute(tag, value) }
        out.saveAttributes()
    }
}
