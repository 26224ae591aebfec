package com.vk.core.ui

import com.vk.attachpicker.stickers.text.LazyTypeface

/** The app's own fonts, loaded from its assets when first used. */
object Font {
    private val CLASSIC = LazyTypeface("fonts/classic.ttf")

    @JvmStatic
    fun classic() = CLASSIC
}
