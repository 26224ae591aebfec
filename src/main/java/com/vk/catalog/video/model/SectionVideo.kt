package com.vk.catalog.video.model

import android.util.SparseArray
import com.vk.catalog.core.model.Block
import com.vk.catalog.core.model.Section
import com.vk.catalog.video.api.VideoCatalogApiUtil
import com.vk.core.serialize.Serializer
import org.json.JSONObject

/**
 * A section of the video catalog: one page of its blocks (videos, headers, links, follow rows).
 */
class SectionVideo : Section<Block> {

    constructor(json: JSONObject, profiles: SparseArray<JSONObject>, groups: SparseArray<JSONObject>) : super(json) {
        val blocks = json.optJSONArray("blocks")
        val list = ArrayList<Block>()
        for (i in 0 until (blocks?.length() ?: 0)) {
            VideoCatalogApiUtil.parseBlock(blocks!!.getJSONObject(i), profiles, groups)?.let { list.add(it) }
        }
        addBlocks(list)
    }

    /** A section of one block, e.g. search results. */
    constructor(block: BlockVideos) : super("search", null, listOf(block))

    constructor(s: Serializer) : super(s)

    companion object {
        @JvmField
        val CREATOR = object : Serializer.Creator<SectionVideo> {
            override fun createFromSerializer(s: Serializer) = SectionVideo(s)

            override fun newArray(size: Int): Array<SectionVideo?> = arrayOfNulls(size)
        }
    }
}
