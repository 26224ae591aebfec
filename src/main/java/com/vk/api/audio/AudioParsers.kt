package com.vk.api.audio

import com.dalsaza.lite.data.VKList
import com.vk.dto.music.MusicTrack
import com.vk.dto.music.Playlist
import com.vk.dto.music.Section
import org.json.JSONArray
import org.json.JSONObject

/**
 * Parsing shared by the audio requests.
 */
object AudioParsers {

    @JvmStatic
    fun tracks(arr: JSONArray?): ArrayList<MusicTrack> {
        val out = ArrayList<MusicTrack>()
        for (i in 0 until (arr?.length() ?: 0)) arr!!.optJSONObject(i)?.let { out.add(MusicTrack(it)) }
        return out
    }

    @JvmStatic
    fun playlists(arr: JSONArray?): ArrayList<Playlist> {
        val out = ArrayList<Playlist>()
        for (i in 0 until (arr?.length() ?: 0)) arr!!.optJSONObject(i)?.let { out.add(Playlist(it)) }
        return out
    }

    /** A catalog block: {id, type, title, subtitle, source, count, next_from, audios, playlists}. */
    @JvmStatic
    fun section(o: JSONObject): Section = Section(o.optString("id"), Section.Type.parse(o.optString("type")),
            o.optString("title"), o.optString("subtitle", null), o.optString("source", null), o.optInt("count"),
            o.optString("next_from", null), tracks(o.optJSONArray("audios")), playlists(o.optJSONArray("playlists")),
            null, o.optString("url", null), o.optString("block_type", null), o.optString("track_code", null), 0)

    /** {"count", "items"} as a list of tracks with its total. */
    @JvmStatic
    fun trackList(r: JSONObject): VKList<MusicTrack> = VKList(tracks(r.optJSONArray("items")), r.optInt("count"))
}
