package com.vk.core.fragments

import android.app.Activity
import android.support.v4.app.Fragment

/**
 * Base of the app's screens.
 */
open class FragmentImpl : Fragment() {

    /** The activity showing this screen, or null while detached. */
    fun getHostActivity(): Activity? = activity

    /** Closes this screen by finishing its activity. */
    open fun finish() {
        activity?.finish()
    }
}
