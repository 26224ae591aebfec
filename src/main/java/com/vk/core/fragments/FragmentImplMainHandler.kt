/*
 * Function object whose every invocation builds a new Handler bound to the main thread's Looper.
 */
package com.vk.core.fragments

import android.os.Handler
import android.os.Looper

internal object FragmentImplMainHandler : () -> Handler {

    override fun invoke() = createMainHandler()

    fun createMainHandler(): Handler {
        return Handler(Looper.getMainLooper())
    }

}
