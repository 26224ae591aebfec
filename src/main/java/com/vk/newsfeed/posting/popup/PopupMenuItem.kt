package com.vk.newsfeed.posting.popup

/** One choice of an editor popup: its [id] and what it says. */
class PopupMenuItem(val id: Int, val text: String) {
    override fun toString() = text
}
