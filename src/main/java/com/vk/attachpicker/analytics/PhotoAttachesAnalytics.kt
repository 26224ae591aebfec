package com.vk.attachpicker.analytics

import android.util.Log

/**
 * Events of the photo attach flow.
 */
object PhotoAttachesAnalytics {
    fun onEditorOpened() {
        Log.d("PhotoAttaches", "editor_opened")
    }
}
