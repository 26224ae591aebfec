/*
 * Requests users.get for the given ids and fields, each list joined with commas, and reads the
 * answer as a top-level array of profiles.
 */
package com.vk.api.users

import com.dalsaza.lite.UserProfile
import com.vk.api.base.ApiRequest
import org.json.JSONObject

/**
 * Profiles of users by id, with the fields asked for.
 */
class UsersGetUsersAndGroups(ids: List<Int>, fields: Array<String>) : ApiRequest<ArrayList<UserProfile>>("users.get") {
    init {
        // An empty ids list sends an empty user_ids string.
        param("user_ids", ids.joinToString(","))
        param("fields", fields.joinToString(","))
    }

    override fun parse(json: JSONObject): ArrayList<UserProfile> {
        val items = json.getJSONArray("response")
        return (0 until items.length()).mapTo(ArrayList()) { UserProfile(items.getJSONObject(it)) }
    }
}
