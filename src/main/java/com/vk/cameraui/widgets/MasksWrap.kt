package com.vk.cameraui.widgets

import android.content.Context
import android.graphics.Color
import android.widget.FrameLayout
import com.vk.stories.masks.MasksView

/**
 * Hosts the masks panel for the camera or for a call; the call's panel sits on a dark backing.
 */
class MasksWrap(context: Context, val type: MasksCatalogType) : FrameLayout(context) {
    val masksView = MasksView(context)

    init {
        if (MasksWrapSwitchMap.`$EnumSwitchMapping$0`[type.ordinal] == 1) {
            setBackgroundColor(Color.argb(160, 0, 0, 0))
        }
        addView(masksView)
    }

    enum class MasksCatalogType { Camera, Voip }
}
