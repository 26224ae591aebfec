/*
 * Click callback that closes the community picker by finishing its fragment.
 */
package com.vk.profile.ui.community

import android.view.View

class CommunityPickerCloseListener(private val fragment: CommunityPickerFragment): (View) -> Unit {

    override fun invoke(view: View) {
        fragment.finish()
    }
}
