package com.dalsaza.lite.ui.posts

import com.vk.dto.newsfeed.entries.NewsEntry

/**
 * One row of a post's display: the entry it shows and how ("single" on the post's own screen).
 */
open class PostDisplayItem(val entry: NewsEntry, val displayMode: String? = null)
