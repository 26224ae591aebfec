/*
 * Builds the request for one page of discover articles and turns its response into a
 * DiscoverItemsResponse; leaving out start_from asks for the first page.
 */
package com.vk.discover

import com.vk.api.base.ApiRequest
import com.vk.dto.discover.Gateway
import com.vk.dto.newsfeed.entries.LatestNewsItem
import org.json.JSONObject

/** A page of articles to discover (newsfeed.getDiscover). */
class DiscoverItemsGet(startFrom: String?, count: Int) : ApiRequest<DiscoverItemsResponse>("newsfeed.getDiscover") {
    init {
        if (startFrom != null) param("start_from", startFrom)
        param("count", count)
    }

    override fun parse(json: JSONObject): DiscoverItemsResponse {
        val r = json.getJSONObject("response")
        val list = r.optJSONArray("items")
        val gateways = r.optJSONArray("gateways")
        // A missing items or gateways array gives an empty list, and an absent or empty next_from
        // becomes null, which DiscoverPresenter takes as having no further page.
        return DiscoverItemsResponse((0 until (list?.length() ?: 0)).map { LatestNewsItem(list!!.getJSONObject(it)) },
            r.optString("next_from").ifEmpty { null },
            (0 until (gateways?.length() ?: 0)).map { Gateway(gateways!!.getJSONObject(it)) })
    }
}
