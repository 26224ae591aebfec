/*
 * Maps popup item ids 0 and 1 to the presenter's first and second postpone options.
 */
package com.vk.newsfeed.posting.viewpresenter.settings

import com.vk.core.util.ItemClickListener
import com.vk.newsfeed.posting.popup.PopupMenuItem

class PostponeItemClickListener(private val outer : SettingsPostingView.PostponeHandler): ItemClickListener<PopupMenuItem> {
    override fun onItemClick(obj: PopupMenuItem, position: Int) {
        when (obj.id) {
		    0 -> { outer.view.presenter?.onFirstPostponeOptionSelected() }
			1 -> { outer.view.presenter?.onSecondPostponeOptionSelected() }
        }
        // The popup is dismissed for any id, including unmatched ones, and also when the presenter
        // is null.
        outer.view.postpone.dismiss()
    }
}
