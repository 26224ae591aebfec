package com.vk.attachpicker.base

/**
 * A list with one chosen item at a time.
 */
interface SingleChoiceSelectionProvider<T, VH> {
    /** Chooses [item] at [position]; [vh] is the row that shows it, if on screen. False: it was chosen already. */
    fun selectItem(item: T?, position: Int, vh: VH? = null): Boolean
}
