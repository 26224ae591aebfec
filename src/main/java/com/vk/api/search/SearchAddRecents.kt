package com.vk.api.search

import com.vk.api.base.ApiRequest
import org.json.JSONObject

/** search.addRecents: puts a profile (a community under its negative id) first among the search recents. */
class SearchAddRecents(targetId: Int) : ApiRequest<Boolean>("search.addRecents") {
    init {
        param("target_id", targetId)
    }

    override fun parse(json: JSONObject): Boolean = json.optInt("response") == 1
}
