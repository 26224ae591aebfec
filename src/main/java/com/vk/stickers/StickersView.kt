package com.vk.stickers

import android.app.Activity
import android.widget.LinearLayout
import android.widget.TextView

/** The stickers keyboard: a row of stickers; a tap picks one for [listener]. */
class StickersView(activity: Activity, private val listener: Listener) : LinearLayout(activity) {
    interface Listener {
        fun onStickerSelected(stickerId: Int)
    }

    init {
        for (id in 1..4) addView(TextView(activity).apply { text = "[$id]"; setOnClickListener { listener.onStickerSelected(id) } })
    }

    /** Hides the keyboard after [delay] ms. */
    fun scheduleHide(delay: Int) {
        postDelayed({ visibility = GONE }, delay.toLong())
    }
}
