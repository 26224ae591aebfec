/*
 * Builds a fave.setTags request that assigns tags to one faved item, identified by its type plus
 * an optional id, owner, ref or link, and treats a response of 1 as success.
 */
package com.vk.api.fave

import com.vk.api.base.ApiRequest
import com.vk.fave.entities.FaveTag
import com.vk.fave.entities.FaveType
import org.json.JSONObject

class FaveSetTags constructor(
    faveType: FaveType,
    itemId: Int?,
    itemOwnerId: Int?,
    linkId: String?,
    linkUrl: String?,
    tags: Collection<FaveTag>,
    ref: String?
) :
    ApiRequest<Boolean>(
        "fave.setTags"
    ) {
    init {
        param("item_type", faveType.typeName)
        if (itemId != null) {
            param("item_id", itemId)
        }
        if (itemOwnerId != null) {
            param("item_owner_id", itemOwnerId)
        }
        if (ref != null) {
            param("ref", ref)
        }
        // link_id takes priority: a non-empty id sends only link_id, and otherwise a non-null URL
        // is sent as link_url.
        if (linkId.isNullOrEmpty()) {
            if (linkUrl != null) {
                param("link_url", linkUrl)
            }
        } else {
            param("link_id", linkId)
        }
        // For example, tags with ids 3 and 7 become the string "3,7".
        val stringTagIds = tags.joinToString(separator = ",") { it.id.toString() }
        param("tag_ids", stringTagIds)
    }

    fun parseSuccess(json: JSONObject) = json.getInt("response") == 1

    override fun parse(json: JSONObject) = parseSuccess(json)
}
