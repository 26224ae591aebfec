package com.vk.newsfeed.posting.adapters

/**
 * An item of the editor's popup menus: its id (what a tap asks for) and title.
 */
class PopupMenuAdapterItem(val id: Int, val title: String) {
    var isEnabled = true
    var isSelected = false
}
