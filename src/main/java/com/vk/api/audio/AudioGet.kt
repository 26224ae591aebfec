package com.vk.api.audio

import com.dalsaza.lite.data.VKList
import com.vk.api.base.ApiRequest
import com.vk.dto.music.MusicTrack
import org.json.JSONObject

/**
 * audio.get: an owner's tracks (the signed-in user's when ownerId is 0), or a playlist's.
 */
class AudioGet(ownerId: Int, playlistId: Int, offset: Int, count: Int, accessKey: String? = null) : ApiRequest<VKList<MusicTrack>>("audio.get") {

    init {
        if (ownerId != 0) param("owner_id", ownerId)
        if (playlistId >= 0) param("playlist_id", playlistId)
        accessKey?.let { param("access_key", it) }
        param("offset", offset)
        param("count", count)
    }

    override fun parse(json: JSONObject): VKList<MusicTrack> = AudioParsers.trackList(json.getJSONObject("response"))
}
