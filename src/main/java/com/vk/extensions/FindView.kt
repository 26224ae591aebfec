package com.vk.extensions

import android.view.View

/** The child view with the id; it must exist. */
fun <T : View> View.findView(id: Int): T = findViewById<T>(id)!!
