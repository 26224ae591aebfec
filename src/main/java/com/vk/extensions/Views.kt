package com.vk.extensions

import android.view.View

/** The child with the id, after init has run on it. */
inline fun <T : View> View.findView(id: Int, init: (T) -> Unit): T = findView<T>(id).also(init)

fun <T : View> View.find(id: Int): T = findView(id)

fun View.findViewWithClickListener(id: Int, listener: View.OnClickListener?): View =
        findView<View>(id).also { it.setOnClickListener(listener) }
