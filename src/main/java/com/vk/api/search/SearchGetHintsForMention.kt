/*
 * Builds a search.getHints request from a query and a limit, asking for three photo sizes and the
 * domain, and turns the response object into a pagination list of UserProfile through the
 * companion parser.
 */
package com.vk.api.search

import com.vk.api.base.ApiRequest
import com.vk.core.common.VkPaginationList
import com.vk.core.common.VkPaginationListUtils
import com.dalsaza.lite.UserProfile
import org.json.JSONObject

class SearchGetHintsForMention(query: String, limit: Int) : ApiRequest<VkPaginationList<UserProfile>>("search.getHints") {


    companion object {
        fun parseResponse(jsonObject: JSONObject?): VkPaginationList<UserProfile> {
            return VkPaginationListUtils.parse(jsonObject) { UserProfile(it) }
        }
    }

    init {
        param("q", query)
        param("limit", limit)
        param("fields", "photo_50,photo_100,photo_200,domain")
    }

    override fun parse(r: JSONObject): VkPaginationList<UserProfile> {
        // optJSONObject gives null when the response key is missing, and that null is passed on to
        // parseResponse unchanged.
        return parseResponse(r.optJSONObject("response"))
    }

}
