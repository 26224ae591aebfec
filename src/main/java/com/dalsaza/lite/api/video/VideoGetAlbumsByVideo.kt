package com.dalsaza.lite.api.video

import com.vk.api.base.ApiRequest
import org.json.JSONObject

/**
 * A page of the albums of ownerId (0: the current user), each marked whether it holds the video
 * videoOwnerId_videoId.
 */
class VideoGetAlbumsByVideo(ownerId: Int, videoOwnerId: Int, videoId: Int, count: Int, offset: Int) :
        ApiRequest<VideoGetAlbumsByVideo.VideoAlbumsResponse>("video.getAlbumsByVideo") {

    init {
        param("owner_id", ownerId)
        param("target_id", videoOwnerId)
        param("video_id", videoId)
        param("extended", 1)
        param("count", count)
        param("offset", offset)
    }

    override fun parse(json: JSONObject): VideoAlbumsResponse {
        val response = json.getJSONObject("response")
        val items = response.optJSONArray("items")
        val albums = (0 until (items?.length() ?: 0)).map {
            val album = items!!.getJSONObject(it)
            VideoAlbum(album.optInt("id"), album.optString("title"), album.optInt("contains") == 1)
        }
        return VideoAlbumsResponse(albums, response.optInt("count"))
    }

    class VideoAlbum(val id: Int, val title: String, val containsVideo: Boolean)

    /** A page of albums and the count of all of them. */
    class VideoAlbumsResponse(val albums: List<VideoAlbum>, val count: Int)
}
