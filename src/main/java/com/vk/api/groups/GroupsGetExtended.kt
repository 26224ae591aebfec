/*
 * Builds a groups.get request whose parameters are all fixed at construction, and hands the whole
 * answer object to VKList with the Group parser.
 */
package com.vk.api.groups

import com.vk.api.base.ApiRequest
import com.dalsaza.lite.api.models.Group
import com.dalsaza.lite.data.VKList
import org.json.JSONObject

/**
 * A page of the user's communities (groups.get, extended) narrowed by [filter] ("editor" …).
 */
class GroupsGetExtended(offset: Int, count: Int, filter: String, fields: String) : ApiRequest<VKList<Group>>("groups.get") {
    init {
        param("extended", 1)
        param("offset", offset)
        param("count", count)
        param("filter", filter)
        param("fields", fields)
    }

    /**
     * getJSONObject throws JSONException when "response" is missing or is not an object.
     */
    override fun parse(json: JSONObject): VKList<Group> = VKList(json.getJSONObject("response"), Group.PARSER)
}
