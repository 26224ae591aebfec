/*
 * Returns every FeedLikesFilter value, since isSupported accepts all of them, or joins their
 * non-null keys with commas.
 */
package com.vk.feedlikes.views

private fun isSupported(filter: FeedLikesFilter) : Boolean {
    return true
}

fun getSupportedFilters(): List<FeedLikesFilter> {
    return FeedLikesFilter.values().filter { filter -> isSupported(filter) }
}

fun getSupportedFiltersString(): String {
    return getSupportedFilters().asSequence().map { filter -> filter.key }.filterNotNull().joinToString(",")
}
