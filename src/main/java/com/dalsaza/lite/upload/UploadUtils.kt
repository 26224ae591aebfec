package com.dalsaza.lite.upload

import android.net.Uri
import android.provider.OpenableColumns
import com.vk.core.util.AppContextHolder

/** Upload helpers. */
object UploadUtils {
    /** The display name that the content provider gives, else the last path segment. */
    @JvmStatic
    fun resolveName(uri: Uri): String {
        try {
            AppContextHolder.context.contentResolver.query(uri, arrayOf(OpenableColumns.DISPLAY_NAME), null, null, null)?.use {
                if (it.moveToFirst()) return it.getString(0)
            }
        } catch (ignored: Exception) {
        }
        return uri.lastPathSegment.orEmpty()
    }
}
