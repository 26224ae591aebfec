package com.vk.core.dialogs.alert

import android.support.v7.app.AlertDialog
import android.view.ViewGroup
import android.view.ViewTreeObserver
import com.vk.core.util.Screen

/**
 * Keeps the dialog no wider than 400dp: on wide screens the window is narrowed after layout.
 */
class DialogLayoutListener(private val dialog: AlertDialog) : ViewTreeObserver.OnGlobalLayoutListener {

    override fun onGlobalLayout() {
        val window = dialog.window ?: return
        val maxWidth = Screen.dp(400)
        if (window.decorView.width > maxWidth) {
            window.setLayout(maxWidth, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
    }
}
