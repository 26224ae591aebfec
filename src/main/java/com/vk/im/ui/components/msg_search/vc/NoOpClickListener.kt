package com.vk.im.ui.components.msg_search.vc

import android.view.View

/**
 * no operation click listener. don't do anything
 */
internal object NoOpClickListener : View.OnClickListener {
    /**
     * Holds no state, so one shared instance serves every view.
     */
    override fun onClick(view: View?) {
        /* no-op */
    }
}
