/*
 * Nested holder objects; neither declares any members.
 */
package com.vk.polls.ui.views

object PollOptionDrawable {

    object PollOptionDrawableUtils {



    }

}
