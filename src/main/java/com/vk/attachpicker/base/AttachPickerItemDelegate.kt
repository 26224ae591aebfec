package com.vk.attachpicker.base

/**
 * Told when a row's selection changes.
 */
interface AttachPickerItemDelegate<T> {
    fun onItemSelected(item: T, selected: Boolean)
}
