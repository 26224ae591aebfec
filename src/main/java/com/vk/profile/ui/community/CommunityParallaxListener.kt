/*
 * Callback taking a view and two coordinates; it ignores all three and only refreshes the
 * parallax.
 */
package com.vk.profile.ui.community

import android.view.View

class CommunityParallaxListener(private val parallax: CommunityParallax):
        Function3<View, Int, Int, Unit> {

    override fun invoke(view: View, x: Int, y: Int) {
        parallax.update()
    }
}
