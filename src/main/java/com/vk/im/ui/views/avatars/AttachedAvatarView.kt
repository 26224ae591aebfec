/*
 * Before the base attach logic runs, the Fresco hierarchy's top-level drawable is marked visible
 * with restart requested, so the avatar draws again after re-entering a window.
 */
package com.vk.im.ui.views.avatars

import android.content.Context
import com.facebook.drawee.generic.GenericDraweeHierarchy

class AttachedAvatarView : AvatarView {
    constructor(context: Context) : super(context) {}

    override fun onAttachedToWindow() {
        val hierarchy = hierarchy as GenericDraweeHierarchy
        hierarchy.topLevelDrawable.setVisible(true, true)
        super.onAttachedToWindow()
    }
}
