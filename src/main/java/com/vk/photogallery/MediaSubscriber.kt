/*
 * Bridges the media store to RxJava: each subscription asks the controller to load the "All" album
 * for mediaType, emitting through MediaStoreCallback.
 */
package com.vk.photogallery

import com.vk.mediastore.MediaStorage
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe

internal class MediaSubscriber(private val mediaType: Int) : ObservableOnSubscribe<GalleryState> {

    override fun subscribe(emitter: ObservableEmitter<GalleryState>) {
        MediaStorage.controller().loadAlbum(mediaType, "All", MediaStoreCallback(emitter))
    }
}
