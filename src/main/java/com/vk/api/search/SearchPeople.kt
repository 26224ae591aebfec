/*
 * Builds a users.search request from the query, the paging values and the optional filters, and
 * parses the answer into a pagination list of UserProfile through VkPaginationListUtils.
 */
package com.vk.api.search

import com.dalsaza.lite.UserProfile
import com.vk.api.base.ApiRequest
import com.vk.core.common.VkPaginationList
import com.vk.core.common.VkPaginationListUtils
import com.vk.search.PeopleSearchParams
import org.json.JSONObject

/** users.search: a page of the people whose name holds the query, filtered by the search parameters. */
class SearchPeople(query: String, params: PeopleSearchParams, offset: Int, count: Int) :
    ApiRequest<VkPaginationList<UserProfile>>("users.search") {

    init {
        param("q", query)
        param("offset", offset)
        param("count", count)
        // Country and city are sent only when set, and status only when positive, so a status of 0
        // sends no status filter.
        params.country?.let { param("country", it.id) }
        params.city?.let { param("city", it.id) }
        if (params.status > 0) param("status", params.status)
        param("fields", "photo_100,verified,domain")
    }

    /**
     * optJSONObject is used, so a missing "response" reaches the pagination parser as null instead
     * of throwing here.
     */
    override fun parse(json: JSONObject): VkPaginationList<UserProfile> =
        VkPaginationListUtils.parse(json.optJSONObject("response")) { UserProfile(it) }
}
