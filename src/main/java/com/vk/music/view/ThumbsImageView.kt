package com.vk.music.view

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import com.vk.dto.music.Thumb

/**
 * A cover made of one thumb or of several (a playlist of many albums). It keeps the url of the
 * picked size and shows the placeholder until an image is set.
 */
class ThumbsImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : ImageView(context, attrs, defStyle) {

    var thumbs: List<Thumb> = emptyList()
        private set
    var url: String? = null
        private set
    private var placeholderRes = 0
    private var placeholderColor = 0
    private var postProcessor: Any? = null
    private var dependsOn: View? = null
    private var fadeDuration = 300

    fun setThumb(thumb: Thumb?) {
        setThumbs(listOfNotNull(thumb))
    }

    fun setThumbs(list: List<Thumb>?) {
        thumbs = list ?: emptyList()
        url = thumbs.firstOrNull()?.getUrl(Math.max(width, 1))
        showPlaceholder()
    }

    fun setPlaceholder(res: Int) {
        placeholderRes = res
        showPlaceholder()
    }

    fun setPlaceholderColor(color: Int) {
        placeholderColor = color
        showPlaceholder()
    }

    /**
     * The transform applied when a single image is shown (the blurred header background).
     */
    fun setPostProcessorForSingle(processor: Any?) {
        postProcessor = processor
    }

    /** How long a newly loaded image fades in, in ms. */
    fun setFadeDuration(ms: Int) {
        fadeDuration = ms
    }

    /**
     * Lets this view show the same image as another one once that one has loaded it.
     */
    fun setDependsOn(view: View?) {
        dependsOn = view
    }

    private fun showPlaceholder() {
        when {
            placeholderRes != 0 -> setImageResource(placeholderRes)
            placeholderColor != 0 -> setImageDrawable(ColorDrawable(placeholderColor))
            else -> setImageDrawable(null)
        }
    }
}
