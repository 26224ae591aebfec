package com.vk.api.notifications

import com.dalsaza.lite.UserProfile
import com.vk.api.base.ApiRequest
import org.json.JSONObject

/** The users and communities whose notifications the user gets; each keeps its source name in extras "object". */
class NotificationsGetSources : ApiRequest<List<UserProfile>>("notifications.getSources") {
    override fun parse(json: JSONObject): List<UserProfile> {
        val items = json.getJSONObject("response").optJSONArray("items") ?: return emptyList()
        return (0 until items.length()).map { i ->
            val o = items.getJSONObject(i)
            UserProfile(o).also { it.extras.putString("object", o.optString("object")) }
        }
    }
}
