/*
 * Supplies the localized megabyte unit label for file size text.
 */
package com.vk.im.ui.formatters

import android.content.Context
import com.vk.im.ui.R

internal class FileSizeLabelMb(private val context: Context) {
    fun buildMbLabel(): String {
        return context.getString(R.string.vkim_filesize_mb)
    }
}
