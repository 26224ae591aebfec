package com.vk.api.search

import com.vk.api.base.ApiRequest
import org.json.JSONObject

/** search.clearRecents: forgets the profiles opened from a search. */
class SearchClearRecents : ApiRequest<Boolean>("search.clearRecents") {
    override fun parse(json: JSONObject): Boolean = json.optInt("response") == 1
}
