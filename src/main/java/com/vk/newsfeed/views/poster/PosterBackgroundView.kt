/*
 * Two full-size ImageViews are stacked over the frame's own background colour, the secondary added
 * last so it draws on top of the primary. reset and both public setters go through setLayer.
 * setLayer stores the url as the layer's tag, picks a scale type, loads the image from the url and
 * shows the layer only when it should be visible and has a url.
 */
package com.vk.newsfeed.views.poster

import android.content.Context
import android.graphics.Color
import android.net.Uri
import android.widget.FrameLayout
import android.widget.ImageView

/**
 * A poster's background: a colour with two picture layers over it.
 */
class PosterBackgroundView(context: Context) : FrameLayout(context) {

    val primaryLayer = ImageView(context)
    val secondaryLayer = ImageView(context)

    init {
        addView(primaryLayer, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        addView(secondaryLayer, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    /** Back to no colour and no layers, for a page that is reused. */
    fun reset() {
        setBackgroundColor(Color.TRANSPARENT)
        // setLayer with a null url clears the image and hides the layer, so after reset only the
        // transparent colour is left.
        setLayer(primaryLayer, null, false)
        setLayer(secondaryLayer, null, false)
    }

    fun setPrimaryLayer(url: String?, animate: Boolean, scale: Boolean, visible: Boolean) = setLayer(primaryLayer, url, visible, scale)

    fun setSecondaryLayer(url: String?, animate: Boolean, scale: Boolean, visible: Boolean) = setLayer(secondaryLayer, url, visible, scale)

    private fun setLayer(view: ImageView, url: String?, visible: Boolean, scale: Boolean = true) {
        view.tag = url
        view.scaleType = if (scale) ImageView.ScaleType.CENTER_CROP else ImageView.ScaleType.CENTER
        view.setImageURI(url?.let { Uri.parse(it) })
        // Both conditions are needed: a layer marked visible but with no url is still GONE.
        view.visibility = if (visible && url != null) VISIBLE else GONE
    }
}
