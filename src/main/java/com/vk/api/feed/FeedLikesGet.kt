package com.vk.api.feed

import com.vk.api.base.ApiRequest
import com.vk.dto.feedlikes.FeedLikesResponse
import com.vk.feedlikes.views.FeedLikesFilter
import com.vk.feedlikes.views.getSupportedFiltersString
import org.json.JSONObject

/**
 * A page of the posts the user liked (newsfeed.getLiked) of the kinds in [filter].
 */
class FeedLikesGet(val filter: FeedLikesFilter, startFrom: String?, count: Int) : ApiRequest<FeedLikesResponse>("newsfeed.getLiked") {
    init {
        param("filter", filter.key ?: getSupportedFiltersString())
        if (startFrom != null) param("start_from", startFrom)
        param("count", count)
    }

    override fun parse(json: JSONObject): FeedLikesResponse {
        val page = NewsfeedGet(null, 0).parse(json)
        return FeedLikesResponse(page.items, page.nextFrom)
    }
}
