package com.vk.profile.tracking

/**
 * Names of the blocks of a community page as the page's events report them.
 */
object CommunityScreenTracker {
    private val names = mapOf(22 to "app_button", 35 to "addresses")

    /** The block's name; an unnamed block reports its number. */
    @JvmStatic
    fun itemName(item: Int): String = names[item] ?: "item$item"
}
