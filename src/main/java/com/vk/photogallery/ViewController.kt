package com.vk.photogallery

import android.net.Uri
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.drawee.view.SimpleDraweeView
import com.facebook.soloader.SoLoader
import com.vk.imageloader.FrescoWrapper
import com.vk.mediastore.system.MediaStoreEntry
import com.vk.photoviewer.PhotoViewer
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/** Callback options: whether taps pick items ([enabled]) or open them in the photo viewer. */
class SelectOptions(enabled: Boolean, val maxCount: Int = 10) : PhotoGalleryView.Options(enabled)

/**
 * Loads the device's media of [mediaType] into the gallery view and handles taps on its items:
 * with picking enabled a tap picks or unpicks the item, else it opens the item in a photo viewer.
 */
internal class ViewController(private val view: PhotoGalleryView, private val itemSize: Int, mediaType: Int) : SelectionListener {
    private var callback: PhotoGalleryView.Callback? = null
    private var viewer: PhotoViewer? = null
    private var state = GalleryState()

    init {
        if (!Fresco.hasBeenInitialized()) {
            if (view.context.applicationInfo.nativeLibraryDir == null) SoLoader.setInTestMode()
            FrescoWrapper.initialize(view.context.applicationContext, null)
        }
        view.setAdapterListener(this)
        Observable.create(MediaSubscriber(mediaType)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe({ loaded ->
                    state = loaded
                    view.setData(loaded)
                    callback?.onStateChanged(loaded.copyState())
                }, { view.setData(GalleryState()) })
    }

    fun photoViewer() = viewer

    fun selection() = state.selectedItems().map { MediaStoreEntry(Uri.parse(it.uri()), it.isVideo()) }

    fun setCallback(callback: PhotoGalleryView.Callback) {
        this.callback = callback
    }

    fun callback() = callback ?: error("no callback set")

    override fun onItemClick(image: SimpleDraweeView, position: Int) {
        val options = callback?.options
        if (options == null || !options.enabled) {
            viewer = PhotoViewer(view.context, state.album().items().map { Uri.parse(it.uri()) }, position, itemSize, callback).also { it.show() }
            return
        }
        // Unpicking renumbers every picked item after it, so all picked rows are redrawn.
        val before = (0 until state.album().items().size).filter { state.isSelected(it) }
        if (!state.toggle(position, (options as? SelectOptions)?.maxCount ?: Int.MAX_VALUE)) return
        (before + position).toSet().forEach { view.notifyItemChanged(it) }
        callback?.onSelectionChanged(state.selectedCount())
    }
}
