/*
 * Builds the picker's header row. It inflates the buttons layout, paints the background strip and
 * the separator with theme colors, and tints the icons of the manage and camera buttons with the
 * accent color. It then returns a holder whose buttons already call the given listener.
 */
package com.vk.attachpicker.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import com.vk.core.ui.themes.VKThemeHelper
import com.vk.core.view.TintTextView
import com.vk.resources.R

class ButtonsHeaderFactory {

    fun create(context: Context, listener: ButtonsHeaderSetListener): ButtonsHeaderHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.vkim_attach_picker_buttons, null)
        // Colors are resolved from the current theme on every create call, so a theme change shows
        // up in the next header built.
        val backgroundColor = VKThemeHelper.resolveColor(R.attr.background_content)
        val accentColor = VKThemeHelper.resolveColor(R.attr.accent)
        val separatorColor = VKThemeHelper.resolveColor(R.attr.separator_common)

        view.findViewById<View>(R.id.autohide_view).setBackgroundColor(backgroundColor)
        view.findViewById<View>(R.id.separator).setBackgroundColor(separatorColor)
        view.findViewById<TintTextView>(R.id.manage_btn)
                .setDrawableTint(accentColor)
        view.findViewById<TintTextView>(R.id.camera_btn)
                .setDrawableTint(accentColor)

        return ButtonsHeaderHolder(view).apply {
            setListener(listener)
        }
    }

}
