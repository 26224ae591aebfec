package com.vk.photogallery

import android.net.Uri
import com.vk.mediastore.MediaStorage
import io.reactivex.ObservableEmitter
import java.io.File

/** Hands a loaded album to [emitter] as a fresh gallery state (nothing picked). */
internal class MediaStoreCallback(private val emitter: ObservableEmitter<GalleryState>) : MediaStorage.Callback {
    override fun onLoaded(album: String, rows: List<MediaStorage.Row>) {
        val items = rows.map { GalleryItem(it.id, Uri.fromFile(File(it.path)).toString(), it.isVideo) }
        emitter.onNext(GalleryState(GalleryAlbum(album, items)))
        emitter.onComplete()
    }
}
