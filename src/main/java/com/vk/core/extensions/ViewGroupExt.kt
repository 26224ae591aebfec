package com.vk.core.extensions

import android.view.View
import android.view.ViewGroup

object ViewGroupExt {

    /** Sets listener on the view and, for a group, on every view inside it. */
    @JvmStatic
    fun setOnClickListenerRecursive(view: View, listener: View.OnClickListener?) {
        view.setOnClickListener(listener)
        if (view is ViewGroup) {
            for (i in 0 until view.childCount) {
                setOnClickListenerRecursive(view.getChildAt(i), listener)
            }
        }
    }
}
