/*
 * A Drawable that paints a circle filled with a diagonal linear gradient and centres white
 * initials on it. setContactName fills the two-character initials buffer and stores the gradient.
 * onBoundsChange rebuilds the shader and radius for new bounds, because LinearGradient coordinates
 * are absolute. Until a gradient is set, the circle uses the paint's default colour.
 */
package com.vk.im.ui.views.avatars

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.Rect
import android.graphics.Shader
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import com.vk.im.engine.utils.b.AbbreviationUtils

class ContactAvatarDrawable(typeface: Typeface? = null) : Drawable() {

    companion object {
        val defaultGradient = GradientConfig(Color.GRAY, Color.GRAY)
    }

    private val initials = CharArray(2)
    private var gradient: GradientConfig? = null

    private val backgroundPaint = Paint().apply {
        isAntiAlias = true
    }

    private val textPaint = Paint().apply {
        color = Color.WHITE
        isAntiAlias = true
        isDither = true
        isSubpixelText = true
        isLinearText = true
    }

    private val textBounds = Rect()

    private var radius: Float = 0f

    data class GradientConfig(val startColor: Int, val endColor: Int)

    init {
        if (typeface != null) {
            textPaint.typeface = typeface
        }
    }

    /**
     * The shader is built from the current bounds, so if this is called before bounds exist,
     * onBoundsChange replaces it once they do.
     */
    private fun updateShader(gradient: GradientConfig) {
        backgroundPaint.shader = LinearGradient(
                bounds.left.toFloat(), bounds.top.toFloat(),
                bounds.right.toFloat(), bounds.bottom.toFloat(),
                gradient.startColor, gradient.endColor,
                Shader.TileMode.CLAMP
        )
    }

    fun setContactName(text: String, gradient: GradientConfig) {
        // Passes the name and the reused initials buffer to AbbreviationUtils.a, and draw()
        // renders all of that buffer's characters.
        AbbreviationUtils.a(text, initials)

        this.gradient = gradient
        updateShader(gradient)
        invalidateSelf()
    }

    override fun draw(canvas: Canvas) {
        canvas.drawCircle(bounds.exactCenterX(), bounds.exactCenterY(), radius, backgroundPaint)

        // The text size is one third of the width, so a 96-pixel-wide drawable uses 32-pixel text.
        textPaint.textSize = bounds.width() * (1f / 3f)
        textPaint.getTextBounds(initials, 0, initials.size, textBounds)
        // textBounds is measured relative to the origin and baseline, so its left and top offsets
        // are subtracted to centre the visible glyphs. The top is usually negative, which moves
        // the baseline down.
        canvas.drawText(initials, 0, initials.size,
                bounds.left + ((bounds.width() - textBounds.width()) / 2f) - textBounds.left,
                bounds.top + ((bounds.height() - textBounds.height()) / 2f) - textBounds.top,
                textPaint
        )
    }

    override fun getOpacity(): Int = PixelFormat.TRANSLUCENT

    override fun setColorFilter(colorFilter: ColorFilter?) {
        backgroundPaint.colorFilter = colorFilter
        invalidateSelf()
    }

    /**
     * Alpha and the colour filter apply only to the background paint, and the initials keep their
     * own paint.
     */
    override fun setAlpha(alpha: Int) {
        backgroundPaint.alpha = alpha
        invalidateSelf()
    }

    override fun onBoundsChange(bounds: Rect) {
        super.onBoundsChange(bounds)
          // The radius is half the width, so in non-square bounds the circle fits the width, not
          // the height.
          radius = bounds.exactCenterX() - bounds.left
          gradient?.let {
              backgroundPaint.shader = LinearGradient(
                      bounds.left.toFloat(), bounds.top.toFloat(),
                      bounds.right.toFloat(), bounds.bottom.toFloat(),
                      it.startColor, it.endColor,
                      Shader.TileMode.CLAMP
              )
          }
    }
}
