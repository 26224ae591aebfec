/*
 * Supplies a rounded-rectangle outline for the floating call view, used together with the
 * clipToOutline and elevation settings that PipController applies.
 */
package com.vk.voip

import android.graphics.Outline
import android.os.Build
import android.view.View
import android.view.ViewOutlineProvider
import me.grishka.appkit.utils.V

/**
 * Clips the picture-in-picture call view to a rounded rectangle.
 */
internal class RoundedOutlineProvider : ViewOutlineProvider() {
    override fun getOutline(view: View, outline: Outline) {
        if (Build.VERSION.SDK_INT >= 21) {
            // The rectangle spans the view's current bounds, so the outline follows any resize.
            outline.setRoundRect(0, 0, view.width, view.height, V.a(8.0f).toFloat())
        }
    }
}
