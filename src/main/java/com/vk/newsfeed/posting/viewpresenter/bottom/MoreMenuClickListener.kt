/*
 * Handles taps on the more menu: a tap is ignored while the owner's moreMenuLock is held, and
 * otherwise the item id goes to onAttachClick and the menu closes.
 */
package com.vk.newsfeed.posting.viewpresenter.bottom

import com.vk.core.util.ItemClickListener
import com.vk.newsfeed.posting.adapters.PopupMenuAdapterItem

internal class MoreMenuClickListener(private val owner: BottomPanelPostingControllerImpl) : ItemClickListener<PopupMenuAdapterItem> {
    override fun onItemClick(item: PopupMenuAdapterItem, position: Int) {
        if (owner.moreMenuLock.isLocked())
            return
        owner.presenter?.onAttachClick(item.id)
        owner.moreMenu.dismiss()
    }
}
