package com.vk.attachpicker.adapter

import android.view.View

/**
 * The actions of the picker's "manage / camera" header.
 */
interface ButtonsHeaderSetListener {
    fun onManageClick()

    fun onCameraClick(view: View)
}
