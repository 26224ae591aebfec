package com.vk.attachpicker.widget

import android.view.View

/** Told which row of a list was tapped. */
interface OnItemClickListener {
    fun onItemClick(view: View, position: Int)
}
