package com.vk.core.files

import java.io.File

/**
 * File helpers.
 */
object FileUtils {

    /** Deletes a file, or a folder with all it holds; true when nothing is left. */
    /** The app's own storage folder (external when there is one). */
    @JvmStatic
    fun getRootDir(): File = com.vk.core.util.AppContextHolder.context.let { it.getExternalFilesDir(null) ?: it.filesDir }

    @JvmStatic
    fun delete(file: File?): Boolean = file == null || !file.exists() || file.deleteRecursively()
}
