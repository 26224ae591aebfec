package com.vk.discover

import com.vk.dto.newsfeed.entries.LatestNewsItem

/** A page of the discover screen's articles and where the next starts. */
class DiscoverItemsResponse(val items: List<LatestNewsItem>, val nextFrom: String?)
