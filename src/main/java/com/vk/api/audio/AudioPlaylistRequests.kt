package com.vk.api.audio

import com.dalsaza.lite.data.VKList
import com.vk.api.base.ApiRequest
import com.vk.dto.music.Playlist
import com.vk.dto.music.PlaylistOwner
import com.vk.dto.music.UserPlaylists
import org.json.JSONObject

/**
 * audio.getPlaylists: an owner's playlists, a page from offset; next_from is the next offset
 * ("" at the end).
 */
class AudioGetPlaylists(ownerId: Int, offset: Int, count: Int) : ApiRequest<UserPlaylists>("audio.getPlaylists") {
    init {
        if (ownerId != 0) param("owner_id", ownerId)
        param("offset", offset)
        param("count", count)
        param("extended", 1)
    }

    override fun parse(json: JSONObject): UserPlaylists {
        val r = json.getJSONObject("response")
        val list = VKList(AudioParsers.playlists(r.optJSONArray("items")), r.optInt("count"))
        list.nextFrom = r.optString("next_from", "")
        val owner = r.optJSONObject("owner")?.let { PlaylistOwner(it, it.has("name")) }
        return UserPlaylists(list, owner)
    }
}

/** audio.getPlaylistById. */
class AudioGetPlaylistById(ownerId: Int, playlistId: Int, accessKey: String?) : ApiRequest<Playlist>("audio.getPlaylistById") {
    init {
        param("owner_id", ownerId)
        param("playlist_id", playlistId)
        accessKey?.let { param("access_key", it) }
    }

    override fun parse(json: JSONObject) = Playlist(json.getJSONObject("response"))
}

/** audio.followPlaylist: adds the playlist to the user's; answers the user's copy. */
class AudioFollowPlaylist(ownerId: Int, playlistId: Int, accessKey: String?) : ApiRequest<Playlist>("audio.followPlaylist") {
    init {
        param("owner_id", ownerId)
        param("playlist_id", playlistId)
        accessKey?.let { param("access_key", it) }
    }

    override fun parse(json: JSONObject) = Playlist(json.getJSONObject("response"))
}

/** audio.deletePlaylist. */
class AudioDeletePlaylist(ownerId: Int, playlistId: Int) : ApiRequest<Boolean>("audio.deletePlaylist") {
    init {
        param("owner_id", ownerId)
        param("playlist_id", playlistId)
    }

    override fun parse(json: JSONObject) = json.optInt("response") == 1
}

/** audio.addToPlaylist: audio_ids are "owner_id"_"id", comma separated. */
class AudioAddToPlaylist(ownerId: Int, playlistId: Int, audioIds: List<String>) : ApiRequest<Boolean>("audio.addToPlaylist") {
    init {
        param("owner_id", ownerId)
        param("playlist_id", playlistId)
        param("audio_ids", audioIds.joinToString(","))
    }

    override fun parse(json: JSONObject) = json.optJSONArray("response") != null
}

/** audio.editPlaylist: the playlist's tracks become audio_ids ("owner_id"_"id", comma separated), in that order. */
class AudioEditPlaylist(ownerId: Int, playlistId: Int, audioIds: List<String>) : ApiRequest<Boolean>("audio.editPlaylist") {
    init {
        param("owner_id", ownerId)
        param("playlist_id", playlistId)
        param("audio_ids", audioIds.joinToString(","))
    }

    override fun parse(json: JSONObject) = json.optInt("response") == 1
}
