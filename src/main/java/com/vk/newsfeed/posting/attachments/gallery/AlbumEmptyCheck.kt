/*
 * Treats an album as empty when it has no bucket images; it can be called by name or used as a
 * function value.
 */
package com.vk.newsfeed.posting.attachments.gallery

import com.vk.mediastore.system.AlbumEntry

internal object AlbumEmptyCheck : (AlbumEntry) -> Boolean {

    fun isAlbumEmpty(entry: AlbumEntry): Boolean {
        return entry.bucketImages.isEmpty()
    }

    override fun invoke(entry: AlbumEntry): Boolean {
        return isAlbumEmpty(entry)
    }

}
