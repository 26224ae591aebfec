/*
 * Appends a size with its unit to a builder: bytes below 1024, whole kilobytes below 1024², and
 * megabytes above that.
 */
package com.vk.im.ui.formatters

import android.content.Context
import com.vk.im.ui.R

/** A file size in B, KB or MB (one decimal). */
class FileSizeFormatter(private val context: Context) {
    /**
     * Built once, on the first size of a megabyte or more.
     */
    private val mbLabel by lazy { FileSizeLabelMb(context).buildMbLabel() }

    fun format(size: Long, out: StringBuilder) {
        when {
            size < 1024 -> out.append(size).append(' ').append(context.getString(R.string.vkim_filesize_b))
            // Integer division truncates, so 1536 gives 1 KB.
            size < 1024 * 1024 -> out.append(size / 1024).append(' ').append(context.getString(R.string.vkim_filesize_kb))
            else -> out.append(String.format("%.1f", size / (1024.0 * 1024.0))).append(' ').append(mbLabel)
        }
    }
}
