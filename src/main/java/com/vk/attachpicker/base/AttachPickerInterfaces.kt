package com.vk.attachpicker.base

/**
 * A row's play action: [tabIndex] 0 is a tap on the list, 1 a tap on the row's play button.
 */
interface AttachPickerInterfaces {
    fun onTrackClick(position: Int, tabIndex: Int)
}
