/*
 * Runnable that hides the cover item's error view and shows its progress bar.
 */
package com.vk.profile.ui.cover

import android.view.View

class ProgressSwitcher internal constructor(private val coverItem: CoverViewItem) : Runnable {

    override fun run() {
        coverItem.errorView.visibility = View.INVISIBLE
        coverItem.progressBar.visibility = View.VISIBLE
    }
}
