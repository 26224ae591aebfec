package com.vk.im.ui.components.common

import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub

/** A part of a screen that makes its view once (from a stub), then is shown, hidden and released. */
abstract class ViewComponent {
    var view: View? = null
        private set
    var isShown = false
        private set

    fun isViewCreated() = view != null

    fun createView(context: Context, container: ViewGroup, stub: ViewStub?, savedState: Bundle?): View =
        onCreateView(context, container, stub, savedState).also { view = it }

    protected open fun onCreateView(context: Context, container: ViewGroup, stub: ViewStub?, savedState: Bundle?): View = stub!!.inflate()

    fun show() {
        isShown = true
        onShow()
    }

    fun hide() {
        isShown = false
    }

    open fun release() {
        hide()
    }

    protected open fun onShow() {}
}
