/*
 * A PosterBackgroundView sits under a centred TextView, and this view passes colour, images and
 * translation on to it, so only the background moves under parallax while the text keeps its
 * place. The image setters choose a picture for the view's current width, which is 0 before the
 * first layout, and hide the layer when no url results.
 */
package com.vk.newsfeed.views.poster

import android.content.Context
import android.util.TypedValue
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.TextView
import com.vk.dto.common.Image
import com.vk.dto.newsfeed.entries.Poster

/**
 * A poster post in the feed: its text centred over the poster's background colour and images,
 * which shift with [setParallaxTranslation].
 */
class PosterNewsfeedView(context: Context) : FrameLayout(context) {
    private val background = PosterBackgroundView(context)
    private val text = TextView(context).apply { gravity = Gravity.CENTER }

    var parallaxTranslationX = 0f
        private set
    var parallaxTranslationY = 0f
        private set

    init {
        addView(background, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        addView(text, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER))
        // 240 dp in pixels: at density 2.0 the poster is at least 480 px tall.
        minimumHeight = (resources.displayMetrics.density * 240).toInt()
    }

    /** Line count and text size limits. */
    fun setConstants(constants: Poster.Constants?) {
        // A null keeps whatever line and size limits were set before.
        if (constants == null) return
        text.maxLines = constants.maxLines
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, constants.maxTextSize.toFloat())
    }

    fun setTextColor(color: Int) = text.setTextColor(color)

    fun setText(value: CharSequence?) {
        text.text = value
    }

    fun getText(): CharSequence = text.text

    /**
     * The colour goes to the background child, not to this frame, so it moves with the parallax
     * layer.
     */
    override fun setBackgroundColor(color: Int) = background.setBackgroundColor(color)

    /**
     * This is let, not ?.let: a null image or url still reaches the background, which then hides
     * the primary layer.
     */
    fun setBackgroundImage(image: Image?, animate: Boolean, scale: Boolean) = image?.getImageByWidth(width)?.getUrl().let {
        background.setPrimaryLayer(it, animate, scale, it != null)
    }

    fun setOverlayImage(image: Image?, animate: Boolean, scale: Boolean) = image?.getImageByWidth(width)?.getUrl().let {
        background.setSecondaryLayer(it, animate, scale, it != null)
    }

    /**
     * The offsets are kept for reading back, and only the background is moved, so the text stays
     * centred.
     */
    fun setParallaxTranslation(x: Float, y: Float) {
        parallaxTranslationX = x
        parallaxTranslationY = y
        background.translationX = x
        background.translationY = y
    }
}
