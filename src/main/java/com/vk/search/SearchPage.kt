package com.vk.search

/** A tab of the discover search screen: it searches what the screen's query field holds. */
interface SearchPage {
    fun search(query: String?)

    fun scrollToTop()
}
