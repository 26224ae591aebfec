package com.vk.fave

import com.vk.core.util.AppContextHolder
import java.io.File

/** Saved copies of bookmarked pages (files "fave_archive/<hash>.mht"), opened when offline. */
object FaveWebArchive {
    fun archiveFile(url: String) = File(File(AppContextHolder.context.filesDir, "fave_archive"), Integer.toHexString(url.hashCode()) + ".mht")

    /** The saved copy's address, null when the page was not saved. */
    fun getArchiveUrl(url: String): String? = archiveFile(url).takeIf { it.exists() }?.toURI()?.toString()
}
