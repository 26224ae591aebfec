package com.vk.fave.entities

import org.json.JSONObject

/** One page of bookmarks, the total count and the user's tags. */
class FaveGetResult(val count: Int, val items: List<FaveItem>, val tags: List<FaveTag>) {
    companion object {
        @JvmStatic
        fun fromJson(o: JSONObject): FaveGetResult {
            val arr = o.optJSONArray("items")
            val items = (0 until (arr?.length() ?: 0)).map { FaveItem.fromJson(arr!!.getJSONObject(it)) }
            return FaveGetResult(o.optInt("count"), items, FaveTag.parse(o.optJSONArray("tags")))
        }
    }
}
