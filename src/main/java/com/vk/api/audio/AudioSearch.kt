package com.vk.api.audio

import com.vk.api.base.ApiRequest
import com.vk.music.dto.MusicSearchResult
import org.json.JSONObject

/**
 * audio.search: tracks whose artist or title holds the query. The user's own tracks (the first
 * own_count items) become "tracks", all others "otherTracks".
 */
class AudioSearch(q: String, offset: Int, count: Int) : ApiRequest<MusicSearchResult>("audio.search") {

    init {
        param("q", q)
        param("offset", offset)
        param("count", count)
    }

    override fun parse(json: JSONObject): MusicSearchResult {
        val r = json.getJSONObject("response")
        val all = AudioParsers.tracks(r.optJSONArray("items"))
        val own = Math.min(r.optInt("own_count"), all.size)
        return MusicSearchResult(ArrayList(all.subList(0, own)), ArrayList(all.subList(own, all.size)), r.optInt("count"))
    }
}
