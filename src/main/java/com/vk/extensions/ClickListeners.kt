package com.vk.extensions

import android.view.View

/**
 * The listener, dropping clicks that come too soon after the last one (a double tap opens once).
 */
fun wrapClickListener(listener: View.OnClickListener): View.OnClickListener = View.OnClickListener { v ->
    if (!ViewExt.isClickBlocked()) listener.onClick(v)
}
