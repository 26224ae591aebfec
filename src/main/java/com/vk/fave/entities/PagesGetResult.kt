/*
 * Parses saved people and communities into FavePage rows, each with an Owner built from its user
 * or group object.
 */
package com.vk.fave.entities

import com.vk.dto.newsfeed.Owner
import org.json.JSONObject

/** Saved pages (people and communities): {"count", "items": [{"type", "description", "updated_date", "user"|"group", "tags"}]}. */
class PagesGetResult(o: JSONObject) {
    val count = o.optInt("count")
    val items: List<FavePage> = o.optJSONArray("items").let { arr ->
        (0 until (arr?.length() ?: 0)).map { i ->
            val p = arr!!.getJSONObject(i)
            val type = p.optString("type")
            // The owner's object sits under the key that "type" names: type "group" reads
            // p["group"].
            val ow = p.optJSONObject(type)
            // With no owner object, the owner is null and online is 0.
            val owner = ow?.let {
                val id = it.optInt("id")
                // Community ids are negated, so group 42 becomes owner -42; without "name", first
                // and last name are joined and trimmed when one is empty.
                Owner(if (type == "group") -id else id, it.optString("name", (it.optString("first_name") + " " + it.optString("last_name")).trim()), it.optString("photo_100"))
            }
            FavePage(type, p.optString("description"), p.optLong("updated_date"), owner, ow?.optString("screen_name"),
                ow?.optInt("online") ?: 0, true, FaveTag.parse(p.optJSONArray("tags")))
        }
    }
}
