package com.vk.core.d

import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.LayerDrawable

/** A drawable painted over in one colour (its shape kept). */
class RecoloredDrawable(drawable: Drawable?, color: Int) :
    LayerDrawable(arrayOf((drawable?.mutate() ?: ColorDrawable(0)).apply { colorFilter = PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN) }))
