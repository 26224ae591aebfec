package com.vk.catalog.video.api

import com.vk.api.base.ApiRequest
import com.vk.catalog.core.api.CatalogApiUtil
import com.vk.catalog.video.model.SectionVideo
import org.json.JSONObject

/**
 * One page of a section of the video catalog: the first one, or the one that from (the previous
 * page's next_from) names.
 */
class VideoGetCatalogSection(sectionId: String, from: String? = null) : ApiRequest<SectionVideo>("video.getCatalogSection") {

    init {
        param("section_id", sectionId)
        if (from != null) param("start_from", from)
    }

    override fun parse(json: JSONObject): SectionVideo {
        val response = json.getJSONObject("response")
        val profiles = CatalogApiUtil.parseProfiles(response.optJSONArray("profiles"))
        val groups = CatalogApiUtil.parseGroups(response.optJSONArray("groups"))
        return SectionVideo(response.getJSONObject("section"), profiles, groups)
    }
}
