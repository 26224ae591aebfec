package com.vk.fave

import com.vk.core.network.Network
import com.vk.core.util.AppContextHolder
import java.io.File

/** Saved copies of bookmarked pages (files "fave_archive/<hash>.html"), opened when offline. */
object FaveWebArchive {
    fun archiveFile(url: String) = File(File(AppContextHolder.context.filesDir, "fave_archive"), Integer.toHexString(url.hashCode()) + ".html")

    /** Fetches the page and keeps its copy; off the main thread. */
    fun save(url: String) {
        val page = Network.fetch(url)
        archiveFile(url).apply { parentFile?.mkdirs() }.writeBytes(page)
    }

    /** The saved copy's address, null when the page was not saved. */
    fun getArchiveUrl(url: String): String? = archiveFile(url).takeIf { it.exists() }?.toURI()?.toString()
}
