/*
 * Requests video.getCatalog and turns each entry of response.items into a SectionVideo, whose
 * videos get owner names and pictures from the profiles and groups sent in the same response.
 */
package com.vk.catalog.video.api

import com.vk.api.base.ApiRequest
import com.vk.catalog.core.api.CatalogApiUtil
import com.vk.catalog.video.model.SectionVideo
import org.json.JSONObject

/**
 * The sections of the video catalog, each with its first page of blocks.
 */
class VideoGetCatalog : ApiRequest<List<SectionVideo>>("video.getCatalog") {

    override fun parse(json: JSONObject): List<SectionVideo> {
        val response = json.getJSONObject("response")
        val profiles = CatalogApiUtil.parseProfiles(response.optJSONArray("profiles"))
        val groups = CatalogApiUtil.parseGroups(response.optJSONArray("groups"))
        val items = response.optJSONArray("items")
        // A missing items array gives an empty list; the !! cannot fire then, because the range is
        // empty.
        return (0 until (items?.length() ?: 0)).map { SectionVideo(items!!.getJSONObject(it), profiles, groups) }
    }
}
