/*
 * Loads one image by URL through Fresco's pipeline into a plain ImageView. Each image setter
 * updates localUrl or remoteUrl and calls load. load closes the previous request, shows the
 * placeholder and fetches url, which is the local URL when set, else the remote one. A result is
 * applied on the UI thread only if url is unchanged by then.
 */
package com.vk.im.ui.views

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Outline
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import android.view.ViewOutlineProvider
import android.widget.ImageView
import com.facebook.common.executors.UiThreadImmediateExecutorService
import com.facebook.datasource.DataSource
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber
import com.facebook.imagepipeline.request.ImageRequest
import com.vk.im.engine.models.Image
import com.vk.im.engine.models.ImageList
import com.vk.imageloader.FrescoWrapper

/**
 * An image from a URL, fetched through Fresco's pipeline (when Fresco is set up); the local image
 * (one still uploading) wins over the remote one, and the placeholder shows until either loads.
 */
class FrescoImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : ImageView(context, attrs) {
    private var localUrl: String? = null
    private var remoteUrl: String? = null
    private var placeholder: Drawable? = null
    private var cornerRadius = 0
    /**
     * The running fetch; closed before every new one.
     */
    private var request: DataSource<*>? = null

    /** The URL shown (or being loaded), null when there is none. */
    val url: String? get() = localUrl ?: remoteUrl

    fun setLocalImage(images: ImageList?) {
        // Takes the largest image of the list; null clears the local URL so the remote one shows
        // again.
        localUrl = images?.largest()?.url
        load()
    }

    fun setRemoteImage(images: ImageList?) = setRemoteImage(images?.largest())

    fun setRemoteImage(image: Image?) {
        remoteUrl = image?.url
        load()
    }

    fun setPlaceholder(drawable: Drawable?) {
        placeholder = drawable
        // A null placeholder leaves the shown drawable until the next load, which then clears it.
        if (drawable != null) setImageDrawable(drawable)
    }

    fun setCornerRadius(radius: Int) {
        cornerRadius = radius
        // Clipping is on only for a positive radius; the provider reads cornerRadius when the
        // outline is built, over the full view size.
        clipToOutline = radius > 0
        outlineProvider = object : ViewOutlineProvider() {
            override fun getOutline(view: View, outline: Outline) = outline.setRoundRect(0, 0, view.width, view.height, cornerRadius.toFloat())
        }
    }

    private fun load() {
        request?.close()
        setImageDrawable(placeholder)
        // With no URL only the placeholder shows.
        val u = url ?: return
        if (!Fresco.hasBeenInitialized()) return
        val source = FrescoWrapper.getImagePipeline().fetchDecodedImage(ImageRequest.fromUri(u), null)
        request = source
        source.subscribe(object : BaseBitmapDataSubscriber() {
            override fun onNewResultImpl(bitmap: Bitmap?) {
                // The pipeline's bitmap is only valid during this call, so a copy is set; a null
                // config copies as ARGB_8888.
                if (bitmap != null && u == url) setImageBitmap(bitmap.copy(bitmap.config ?: Bitmap.Config.ARGB_8888, false))
            }

            // A failure leaves the placeholder in place.
            override fun onFailureImpl(dataSource: DataSource<com.facebook.common.references.CloseableReference<com.facebook.imagepipeline.image.CloseableImage>>) {}
        }, UiThreadImmediateExecutorService.getInstance())
    }
}
