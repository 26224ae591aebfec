/*
 * Inflates the edit panel from its stub and wires its cancel cross to the callback.
 */
package com.vk.im.ui.components.dialog_header.edit

import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import com.vk.im.ui.R
import com.vk.im.ui.components.common.ViewComponent

interface DialogHeaderEditComponentCallback {
    fun onCancelClick()
}

/** The header's panel while a message is edited: a cancel cross. */
class DialogHeaderEditComponent : ViewComponent() {
    var callback: DialogHeaderEditComponentCallback? = null

    /**
     * callback is read on each click, so it may be set or replaced after the view exists. A null
     * callback ignores the click, and a null stub throws.
     */
    override fun onCreateView(context: Context, container: ViewGroup, stub: ViewStub?, savedState: Bundle?): View =
        stub!!.inflate().also { v -> v.findViewById<View>(R.id.vkim_edit_cancel)!!.setOnClickListener { callback?.onCancelClick() } }
}
