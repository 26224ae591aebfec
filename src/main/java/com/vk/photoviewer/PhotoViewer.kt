package com.vk.photoviewer

import android.app.Dialog
import android.content.Context
import android.net.Uri
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import com.facebook.drawee.view.SimpleDraweeView
import com.facebook.imagepipeline.common.ResizeOptions
import com.facebook.imagepipeline.request.ImageRequestBuilder
import com.vk.imageloader.FrescoWrapper
import com.vk.photogallery.PhotoGalleryView

/**
 * A full-screen viewer of [photos], opened at [position]: its title comes from the callback
 * ("2 of 7"), the callback's placeholder shows behind the picture while it loads, and a tap on
 * the picture goes to the next one. Closing it tells the callback to reset.
 */
class PhotoViewer(context: Context, private val photos: List<Uri>, position: Int, private val size: Int,
                  private val callback: PhotoGalleryView.Callback?) {
    private val dialog = Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen)
    private val title = TextView(context)
    private val image = SimpleDraweeView(context)
    var position = position
        private set

    init {
        val root = LinearLayout(context)
        root.orientation = LinearLayout.VERTICAL
        root.addView(title)
        val frame = FrameLayout(context)
        callback?.createPlaceholder(frame)?.let { frame.addView(it) }
        frame.addView(image)
        root.addView(frame, LinearLayout.LayoutParams(-1, 0, 1f))
        image.setOnClickListener { show((this.position + 1) % photos.size) }
        dialog.setContentView(root)
        dialog.setOnDismissListener { callback?.onReset() }
        callback?.layoutParams?.let { dialog.window?.attributes = it }
    }

    fun show(index: Int = position) {
        position = index
        title.text = callback?.formatTitle(index, photos.size) ?: "${index + 1}/${photos.size}"
        image.controller = FrescoWrapper.getControllerBuilderSupplier().get().setOldController(image.controller)
                .setImageRequest(ImageRequestBuilder.newBuilderWithSource(photos[index]).setResizeOptions(ResizeOptions.forSquareSize(size * 4)).build())
                .build()
        if (!dialog.isShowing) dialog.show()
    }

    fun dismiss() = dialog.dismiss()
}
