/*
 * Builds a fave.removePodcastEpisode request and, when parsing a response of 1, tells
 * FavePodcastNotifier that the episode is no longer faved.
 */
package com.vk.api.fave

import com.vk.api.base.ApiRequest
import org.json.JSONObject

class FaveRemovePodcast(private val ownerId: Int, private val episodeId: Int) : ApiRequest<Boolean>(
    "fave.removePodcastEpisode"
) {

    init {
        param("owner_id", ownerId)
        param("episode_id", episodeId)
    }

    fun parseSuccess(json: JSONObject): Boolean {
        val ok = json.getInt("response") == 1
        // A failed removal notifies no one, so listeners keep their current state.
        if (ok) {
            FavePodcastEpisode.FavePodcastNotifier.onFavePodcastChanged(ownerId, episodeId, false)
        }
        return ok
    }

    override fun parse(json: JSONObject) = parseSuccess(json)
}
