/*
 * Click listener that ignores clicks, for places that require one.
 */
package com.vk.stories.masks

import android.view.View

internal object NoopClickListener : View.OnClickListener {
    override fun onClick(v: View?) {
        // Does nothing.
    }
}
