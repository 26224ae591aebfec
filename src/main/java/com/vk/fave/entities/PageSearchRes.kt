/*
 * Pairs a matched page with optional start and end offsets in its name and description.
 */
package com.vk.fave.entities

data class PageSearchRes(
    val page: FavePage,
    val nameStartEnd: Pair<Int, Int>? = null,
    val descStartEnd: Pair<Int, Int>? = null
)
