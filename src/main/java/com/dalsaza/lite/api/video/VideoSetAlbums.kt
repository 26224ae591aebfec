package com.dalsaza.lite.api.video

import com.vk.api.base.ApiRequest
import com.vk.dto.common.VideoFile
import org.json.JSONObject

/**
 * Takes the video out of the albums removedIds and puts it into the albums addedIds of ownerId
 * (0: the current user); true when done.
 */
class VideoSetAlbums(ownerId: Int, video: VideoFile, removedIds: List<Int>, addedIds: List<Int>) :
        ApiRequest<Boolean>("execute.setVideoAlbums") {

    init {
        param("owner_id", ownerId)
        param("target_id", video.ownerId)
        param("video_id", video.videoId)
        param("add_album_ids", addedIds.joinToString(","))
        param("remove_album_ids", removedIds.joinToString(","))
    }

    override fun parse(json: JSONObject): Boolean = json.optInt("response") == 1
}
