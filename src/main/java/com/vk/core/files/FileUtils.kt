package com.vk.core.files

import java.io.File

/**
 * File helpers.
 */
object FileUtils {

    /** Deletes a file, or a folder with all it holds; true when nothing is left. */
    @JvmStatic
    fun delete(file: File?): Boolean = file == null || !file.exists() || file.deleteRecursively()
}
