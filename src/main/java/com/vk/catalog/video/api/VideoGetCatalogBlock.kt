/*
 * Requests one page of a catalog block by its id, optionally continuing from a start_from cursor,
 * and returns the parsed videos block together with its cells and the cursor of the following
 * page. Profiles and groups from the same response name the videos' owners.
 */
package com.vk.catalog.video.api

import com.vk.api.base.ApiRequest
import com.vk.catalog.core.api.BlockGetResponse
import com.vk.catalog.core.api.CatalogApiUtil
import com.vk.catalog.video.model.BlockVideos
import org.json.JSONObject

/**
 * One page of the videos of a catalog block: the first one, or the one that from names.
 */
class VideoGetCatalogBlock(blockId: Long, from: String? = null) : ApiRequest<BlockGetResponse<BlockVideos>>("video.getCatalogBlock") {

    init {
        param("block_id", blockId)
        // Without from the server gives the first page: VideoBlockPresenter.reload passes none,
        // loadNext passes the helper's nextFrom.
        if (from != null) param("start_from", from)
    }

    override fun parse(json: JSONObject): BlockGetResponse<BlockVideos> {
        val response = json.getJSONObject("response")
        val profiles = CatalogApiUtil.parseProfiles(response.optJSONArray("profiles"))
        val groups = CatalogApiUtil.parseGroups(response.optJSONArray("groups"))
        // The block must be of type videos; any other type, or one parseBlock maps to null, makes
        // this cast throw.
        val block = VideoCatalogApiUtil.parseBlock(response.getJSONObject("block"), profiles, groups) as BlockVideos
        // The cells (one BlockVideo per video) become the page's items, and nextFrom the cursor
        // for the next loadNext.
        return BlockGetResponse(block, block.childBlocks, block.nextFrom)
    }
}
