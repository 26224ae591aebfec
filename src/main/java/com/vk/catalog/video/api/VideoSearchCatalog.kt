/*
 * Builds an execute.searchVideosWithProfiles request from a query, a paging window and a search
 * filter, and parses its response into a section with one video block. Profiles and groups are
 * parsed first, so that the videos and the block owners can be linked to them.
 */
package com.vk.catalog.video.api

import com.vk.api.base.ApiRequest
import com.vk.catalog.core.api.CatalogApiUtil
import com.vk.catalog.video.model.BlockVideos
import com.vk.catalog.video.model.SectionVideo
import com.vk.catalog.video.search.VideoSearchFilter
import com.vk.dto.common.VideoFile
import com.dalsaza.lite.data.JsonParser
import org.json.JSONObject

class VideoSearchCatalog(query: String, offset: Int, count: Int, filter: VideoSearchFilter) : ApiRequest<SectionVideo>("execute.searchVideosWithProfiles") {

    /**
     * Reports a single page size of 100.
     */
    override public fun getPageSizes(): IntArray {
        return intArrayOf(100)
    }

    /**
     * Missing items give an empty video list, and a missing count gives 0 through optInt.
     */
    override fun parse(r: JSONObject): SectionVideo {
        val content = r.getJSONObject("response")
        val profilesJsonArray = content.optJSONArray("profiles")
        val groupsJsonArray = content.optJSONArray("groups")
        val profiles = CatalogApiUtil.parseProfiles(profilesJsonArray)
        val groups = CatalogApiUtil.parseGroups(groupsJsonArray)
        val videos = JsonParser.parseList(content, "items", VideoFile.PARSER)?.let {
            VideoCatalogApiUtil.parseVideos(it, profiles, groups)
        }
        val count = content.optInt("count")
        val section = SectionVideo(BlockVideos(videos ?: ArrayList(), null, count))
        VideoCatalogApiUtil.fillOwners(section.blocks, profiles, groups)
        return section
    }

    init {
        param("q", query)
        param("offset", offset)
        param("count", count)
        // With safeSearch on, adult=0 is sent, and sort is passed through unchanged.
        param("adult", if (filter.safeSearch) "0" else "1")
        param("hd", if (filter.hd) "1" else "0")
        param("sort", filter.sort)
        // a positive duration asks for longer videos, a negative one for shorter
        if (filter.duration > 0) {
            param("longer", filter.duration)
        } else if (filter.duration < 0) {
            param("shorter", Math.abs(filter.duration))
        }
        // A date is sent only when positive, so zero or less leaves it unset; for duration, for
        // example, -20 sends shorter=20.
        if (filter.date > 0) {
            param("date", filter.date)
        }
    }
}
