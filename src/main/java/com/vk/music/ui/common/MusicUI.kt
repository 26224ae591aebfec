package com.vk.music.ui.common

import android.view.View

object MusicUI {

    /**
     * Routes a click to onViewWithIdClicked with the id of the clicked view.
     */
    interface ClickListener : View.OnClickListener {
        fun onViewWithIdClicked(viewId: Int)

        override fun onClick(v: View) {
            onViewWithIdClicked(v.id)
        }
    }
}
