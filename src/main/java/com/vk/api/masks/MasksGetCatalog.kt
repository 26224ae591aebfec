/*
 * Parses the catalog answer into one item per section, pairing the section's id and title with the
 * masks that MasksGet.masks reads from that same item object.
 */
package com.vk.api.masks

import com.vk.api.base.ApiRequest
import com.vk.dto.masks.Mask
import com.vk.dto.masks.MaskSection
import com.vk.dto.masks.MasksCatalogItem
import org.json.JSONObject

/**
 * The masks catalog: its sections, each with its first masks.
 */
class MasksGetCatalog : ApiRequest<ArrayList<MasksCatalogItem>>("masks.getCatalog") {

    override fun parse(json: JSONObject): ArrayList<MasksCatalogItem> {
        val items = json.getJSONObject("response").getJSONArray("items")
        return (0 until items.length()).mapTo(ArrayList()) {
            val item = items.getJSONObject(it)
            val section = item.getJSONObject("section")
            // The id is required, since getInt throws if it is absent; a missing title becomes an
            // empty string through optString.
            MasksCatalogItem(MaskSection(section.getInt("id"), section.optString("title")), MasksGet.masks(item))
        }
    }
}
