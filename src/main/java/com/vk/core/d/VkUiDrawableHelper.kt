package com.vk.core.d

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import com.vk.core.util.Screen
import com.vk.core.util.getThemeColor

object VkUiDrawableHelper {

    /** A rounded card in the theme's background colour (white where the theme gives none). */
    @JvmStatic
    fun getDialogBackground(context: Context): Drawable {
        val color = context.getThemeColor(android.R.attr.colorBackground)
        return GradientDrawable().apply {
            cornerRadius = Screen.dpFloat(10f)
            setColor(if (color != 0) color else Color.WHITE)
        }
    }
}
