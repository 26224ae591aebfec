package com.vk.discover

import com.vk.dto.discover.Gateway
import com.vk.dto.newsfeed.entries.LatestNewsItem

/** A page of the discover screen's articles and where the next starts; the first page also has the gateways. */
class DiscoverItemsResponse(val items: List<LatestNewsItem>, val nextFrom: String?, val gateways: List<Gateway> = emptyList())
