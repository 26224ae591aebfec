package com.vk.api.audio

import com.vk.api.base.ApiRequest
import com.vk.dto.music.MusicTrack
import org.json.JSONObject

/**
 * audio.getCatalogBlockById: the next tracks of one catalog block.
 */
class AudioGetCatalogBlockById private constructor(b: Builder) : ApiRequest<List<MusicTrack>>("audio.getCatalogBlockById") {

    init {
        param("block_id", b.id)
        b.nextFrom?.let { param("start_from", it) }
        param("count", b.count)
    }

    override fun parse(json: JSONObject): List<MusicTrack> =
            AudioParsers.tracks(json.getJSONObject("response").optJSONObject("block")?.optJSONArray("audios"))

    class Builder(val id: String, val nextFrom: String?, val count: Int) {
        fun build() = AudioGetCatalogBlockById(this)
    }
}
