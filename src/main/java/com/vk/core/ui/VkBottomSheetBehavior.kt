package com.vk.core.ui

import android.support.design.widget.BottomSheetBehavior
import android.view.View

/**
 * The support library's bottom sheet (state 3 expanded, 4 collapsed, 5 hidden), with its callback
 * type under this class.
 */
class VkBottomSheetBehavior<V : View> : BottomSheetBehavior<V>() {

    abstract class BottomSheetCallback : BottomSheetBehavior.BottomSheetCallback()
}
