/*
 * Parses the JSON reply to a video upload request into VideoUploadModels. The required fields are
 * read under "response", missing optional strings default to empty, and any JSONException is
 * rethrown as VKApiIllegalResponseException.
 */
package com.vk.im.engine.internal.api_parsers

import com.vk.api.sdk.VKApiResponseParser
import com.vk.api.sdk.exceptions.VKApiIllegalResponseException
import com.vk.core.extensions.optStringOrDefault
import com.vk.im.engine.models.attaches.a.VideoUploadModels
import org.json.JSONException
import org.json.JSONObject

object UploadParsers : VKApiResponseParser<VideoUploadModels> {
    override
    fun parse(response: String): VideoUploadModels {
        try {
            // Malformed JSON or a missing "response" object throws JSONException, which is wrapped
            // below.
            val json = JSONObject(response).getJSONObject("response")
            // video_id, owner_id and upload_url are required; their absence fails the whole parse.
            val videoId = json.getInt("video_id")
            val ownerId = json.getInt("owner_id")
            val title = json.optStringOrDefault("title", "")
            val description = json.optStringOrDefault("description", "")
            val accessKey = json.optStringOrDefault("access_key", "")
            val uploadUrl = json.getString("upload_url")
            // uploadUrl is passed before accessKey, unlike their order of reading.
            return VideoUploadModels(videoId, ownerId, title, description, uploadUrl, accessKey)
        } catch (t: JSONException) {
            throw VKApiIllegalResponseException(t)
        }

    }
}
