/*
 * Keeps its videos twice: as the VideoFile list and as one BlockVideo child per video, which
 * addChildren builds in each constructor. Only the VideoFile list goes into the stream, and
 * reading it back rebuilds the children.
 */
package com.vk.catalog.video.model

import com.vk.catalog.core.model.Block
import com.vk.core.serialize.Serializer
import com.vk.dto.common.VideoFile
import org.json.JSONObject

/**
 * A block of videos; each video is also a child block ([BlockVideo]), the cells of its row.
 */
class BlockVideos : Block {

    val videos: MutableList<VideoFile>

    /**
     * A block made in code rather than from JSON: id 0 and no title, with the given cursor and
     * count.
     */
    constructor(videos: List<VideoFile>, nextFrom: String?, count: Int) : super(0L, TYPE, null, nextFrom, count) {
        // The list is copied, so later changes to the caller's list do not reach this block.
        this.videos = ArrayList(videos)
        addChildren(videos)
    }

    constructor(json: JSONObject, videos: List<VideoFile>) : super(json) {
        this.videos = ArrayList(videos)
        addChildren(videos)
    }

    constructor(s: Serializer) : super(s) {
        // A missing list reads as empty, giving a block with no cells.
        videos = s.readArrayList<VideoFile>(VideoFile::class.java.classLoader) ?: ArrayList()
        addChildren(videos)
    }

    private fun addChildren(list: List<VideoFile>) {
        list.forEach { childBlocks.add(BlockVideo(it)) }
    }

    override fun writeToSerializer(s: Serializer) {
        super.writeToSerializer(s)
        s.writeList(videos)
    }

    companion object {
        const val TYPE = "videos"

        @JvmField
        val CREATOR = object : Serializer.Creator<BlockVideos> {
            override fun createFromSerializer(s: Serializer) = BlockVideos(s)

            override fun newArray(size: Int): Array<BlockVideos?> = arrayOfNulls(size)
        }
    }
}
