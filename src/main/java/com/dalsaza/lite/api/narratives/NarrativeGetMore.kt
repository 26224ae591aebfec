/*
 * Builds the request for one page of an owner's narratives, leaving out exceptId, and turns the
 * response into a VKList whose total is the server's full count.
 */
package com.dalsaza.lite.api.narratives

import com.dalsaza.lite.data.VKList
import com.vk.api.base.ApiRequest
import com.vk.dto.narratives.Narrative
import org.json.JSONObject

/** narratives.getFromOwner: the owner's other narratives, a page from offset. */
class NarrativeGetMore(ownerId: Int, exceptId: Int, offset: Int, count: Int) : ApiRequest<VKList<Narrative>>("narratives.getFromOwner") {
    init {
        param("owner_id", ownerId)
        param("exclude_id", exceptId)
        param("offset", offset)
        param("count", count)
    }

    override fun parse(json: JSONObject): VKList<Narrative> {
        val r = json.getJSONObject("response")
        val items = r.optJSONArray("items")
        val list = VKList<Narrative>()
        // A missing items array gives an empty list and null entries are skipped; the !! holds
        // because the loop runs only when items is not null.
        for (i in 0 until (items?.length() ?: 0)) items!!.optJSONObject(i)?.let {
            list.add(Narrative(it.optInt("id"), it.optInt("owner_id"), it.optString("title", null)))
        }
        // total is the count of all matching narratives, not the size of this page.
        list.total = r.optInt("count")
        return list
    }
}
