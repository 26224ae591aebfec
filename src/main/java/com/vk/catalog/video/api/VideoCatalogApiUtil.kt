package com.vk.catalog.video.api

import android.util.SparseArray
import com.dalsaza.lite.data.JsonParser
import com.vk.catalog.core.api.CatalogApiUtil
import com.vk.catalog.core.model.Block
import com.vk.catalog.core.model.BlockHeader
import com.vk.catalog.core.model.BlockLinks
import com.vk.catalog.video.model.BlockActionFollow
import com.vk.catalog.video.model.BlockVideos
import com.vk.dto.common.VideoFile
import org.json.JSONObject

/**
 * Reads the video catalog's blocks and puts the owners' names and pictures into its videos.
 */
object VideoCatalogApiUtil {

    /** The block of a catalog answer by its "type"; null for a type the app doesn't show. */
    @JvmStatic
    fun parseBlock(json: JSONObject, profiles: SparseArray<JSONObject>, groups: SparseArray<JSONObject>): Block? = when (json.optString("type")) {
        BlockHeader.TYPE -> BlockHeader(json)
        "links" -> BlockLinks(json)
        BlockActionFollow.TYPE -> BlockActionFollow(json)
        BlockVideos.TYPE -> BlockVideos(json, parseVideos(JsonParser.parseList(json, "items", VideoFile.PARSER) ?: ArrayList(), profiles, groups))
        else -> null
    }

    /** The videos, each with its owner's name (as subtitle) and picture. */
    @JvmStatic
    fun parseVideos(videos: List<VideoFile>, profiles: SparseArray<JSONObject>, groups: SparseArray<JSONObject>): List<VideoFile> {
        for (video in videos) {
            val owner = (if (video.ownerId < 0) groups else profiles).get(video.ownerId) ?: continue
            video.subtitle = CatalogApiUtil.nameOf(owner)
            video.ownerPhoto = CatalogApiUtil.photoOf(owner)
        }
        return videos
    }

    /** Fills the owners of the videos of every videos block. */
    @JvmStatic
    fun fillOwners(blocks: List<Block>, profiles: SparseArray<JSONObject>, groups: SparseArray<JSONObject>) {
        blocks.filterIsInstance<BlockVideos>().forEach { parseVideos(it.videos, profiles, groups) }
    }
}
