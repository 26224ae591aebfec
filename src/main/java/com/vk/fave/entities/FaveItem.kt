package com.vk.fave.entities

import org.json.JSONObject

/** One saved item of a bookmarks page: its type, the item itself (by type name) and its tags. */
data class FaveItem(val type: String, val ownerId: Int, val itemId: Int, val title: String, val item: JSONObject?,
                    override val tags: List<FaveTag>) : WithTags {

    override fun withTags(newTags: List<FaveTag>) = copy(tags = newTags)

    companion object {
        fun fromJson(o: JSONObject): FaveItem {
            val type = o.optString("type")
            val item = o.optJSONObject(type)
            return FaveItem(type, item?.optInt("owner_id") ?: 0, item?.optInt("id") ?: 0,
                item?.optString("title", item.optString("name")).orEmpty(), item, FaveTag.parse(o.optJSONArray("tags")))
        }
    }
}
