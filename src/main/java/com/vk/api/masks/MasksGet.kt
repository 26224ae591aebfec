/*
 * Requests one page of a mask section and turns the answer's array into Mask objects; the
 * companion's reader is shared with the catalog request, whose items hold masks in the same
 * shapes.
 */
package com.vk.api.masks

import com.vk.api.base.ApiRequest
import com.vk.dto.masks.Mask
import org.json.JSONObject

/**
 * One page of the masks of a catalog section.
 */
class MasksGet(sectionId: Int, offset: Int, count: Int) : ApiRequest<ArrayList<Mask>>("masks.get") {
    init {
        param("section_id", sectionId)
        param("offset", offset)
        param("count", count)
    }

    override fun parse(json: JSONObject): ArrayList<Mask> = masks(json.getJSONObject("response"))

    companion object {
        internal fun masks(jo: JSONObject): ArrayList<Mask> {
            // Reads the "masks" array when the object has one, otherwise "items"; getJSONArray
            // throws if the chosen key is absent.
            val items = jo.getJSONArray(if (jo.has("masks")) "masks" else "items")
            return (0 until items.length()).mapTo(ArrayList()) { Mask(items.getJSONObject(it)) }
        }
    }
}
