package com.vk.imageloader.view

import android.content.Context
import android.graphics.drawable.Drawable
import android.net.Uri
import android.util.AttributeSet
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.drawee.view.GenericDraweeView
import com.facebook.imagepipeline.common.ResizeOptions
import com.facebook.imagepipeline.drawable.DrawableFactory
import com.facebook.imagepipeline.request.ImageRequest
import com.facebook.imagepipeline.request.ImageRequestBuilder
import com.facebook.soloader.SoLoader
import com.vk.imageloader.FrescoWrapper
import com.vk.imageloader.ImageSize

/**
 * An image view that loads its picture by url through the image pipeline. A null or empty url
 * clears it; [setMaxHeight] caps the measured height.
 */
open class VKImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) :
        GenericDraweeView(context, attrs, defStyle) {

    private var maxHeightPx = Int.MAX_VALUE

    /** Makes the drawable of the next loads from the decoded image (null: the pipeline's own). */
    var drawableFactory: DrawableFactory? = null

    /** The url shown last, null when cleared. */
    var url: String? = null
        private set

    fun load(url: String?) = load(url, null)

    fun loadPhoto(url: String?) = load(url)

    fun load(url: String?, size: ImageSize?) {
        if (url.isNullOrEmpty()) clear() else submit(request(Uri.parse(url), size), null)
    }

    /** Shows the low-resolution image until the full one arrives. */
    fun load(lowRes: Uri?, lowSize: ImageSize?, uri: Uri, size: ImageSize?) {
        submit(request(uri, size), lowRes?.let { request(it, lowSize) })
    }

    fun loadResource(resId: Int) {
        submit(request(Uri.parse("res:///$resId"), null), null)
    }

    fun clear() {
        url = null
        controller = null
    }

    fun setPlaceholderImage(d: Drawable?) = hierarchy.setPlaceholderImage(d)

    fun setPlaceholderImage(resId: Int) = hierarchy.setPlaceholderImage(resId)

    override fun setMaxHeight(px: Int) {
        super.setMaxHeight(px)
        maxHeightPx = px
        requestLayout()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        if (measuredHeight > maxHeightPx) setMeasuredDimension(measuredWidth, maxHeightPx)
    }

    private fun request(uri: Uri, size: ImageSize?): ImageRequest {
        val b = ImageRequestBuilder.newBuilderWithSource(uri)
        if (size != null) b.resizeOptions = ResizeOptions(size.getSize(), size.getSize())
        return b.build()
    }

    private fun submit(request: ImageRequest, lowRes: ImageRequest?) {
        if (!Fresco.hasBeenInitialized()) {
            // A host without native libraries (no library dir) loads them through the system loader.
            if (context.applicationInfo.nativeLibraryDir == null) SoLoader.setInTestMode()
            FrescoWrapper.initialize(context.applicationContext, null)
        }
        url = request.sourceUri.toString()
        controller = FrescoWrapper.getControllerBuilder()
                .setImageRequest(request)
                .setLowResImageRequest(lowRes)
                .setOldController(controller)
                .apply { drawableFactory?.let { setCustomDrawableFactory(it) } }
                .build()
    }
}
