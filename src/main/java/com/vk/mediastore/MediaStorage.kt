package com.vk.mediastore

import android.content.ContentResolver
import android.net.Uri
import android.provider.MediaStore
import com.vk.core.util.AppContextHolder

/**
 * The device's photos and videos, read from the system media store. A media type is a sum of
 * [PHOTOS], [VIDEOS] and [GIFS] (111: all of them).
 */
object MediaStorage {
    const val PHOTOS = 1
    const val VIDEOS = 10
    const val GIFS = 100
    /** The album name that stands for every bucket. */
    const val ALL = "All"

    /** One media file: its store id, path, kind and the time it was taken (ms). */
    class Row(val id: Long, val path: String, val isVideo: Boolean, val date: Long)

    interface Callback {
        fun onLoaded(album: String, rows: List<Row>)
    }

    /** The albums of the device (com.vk.mediastore.system). */
    @JvmStatic
    fun getMediaStoreController() = com.vk.mediastore.system.MediaStoreController(controller())

    @JvmStatic
    fun controller() = Controller(AppContextHolder.context.contentResolver)

    class Controller(private val resolver: ContentResolver) {
        /** Reads the album (a bucket name, or [ALL]) of [mediaType], newest first, and tells [callback]. */
        fun loadAlbum(mediaType: Int, album: String, callback: Callback) {
            val rows = ArrayList<Row>()
            if (mediaType % 10 == 1 || mediaType / 100 % 10 == 1) {
                rows += query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, album, false).filter {
                    if (it.path.endsWith(".gif", true)) mediaType / 100 % 10 == 1 else mediaType % 10 == 1
                }
            }
            if (mediaType / 10 % 10 == 1) rows += query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, album, true)
            rows.sortByDescending { it.date }
            callback.onLoaded(album, rows)
        }

        private fun query(uri: Uri, album: String, video: Boolean): List<Row> {
            val all = album == ALL
            val cursor = resolver.query(uri, arrayOf(MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DATA, MediaStore.Images.ImageColumns.DATE_TAKEN),
                    if (all) null else MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME + " = ?", if (all) null else arrayOf(album), null)
                    ?: return emptyList()
            return cursor.use { c ->
                generateSequence { if (c.moveToNext()) Row(c.getLong(0), c.getString(1), video, c.getLong(2)) else null }.toList()
            }
        }
    }
}
