package com.vk.identity.views

import android.content.Context
import com.vk.core.util.Screen

/** A list row with a check mark at its end. */
class CheckedTextView(context: Context) : android.widget.CheckedTextView(context) {
    init {
        setPadding(Screen.dp(16), Screen.dp(12), Screen.dp(16), Screen.dp(12))
    }
}
