package com.vk.api.wall

import com.vk.api.base.ApiRequest
import org.json.JSONObject

/**
 * Asks where to upload the picture of a poster post with background [posterId]; answers the
 * upload URL.
 */
class PosterUpload(posterId: Int) : ApiRequest<String>("wall.getPosterUploadServer") {

    init {
        param("bkg_id", posterId)
    }

    override fun parse(json: JSONObject): String = json.getJSONObject("response").optString("upload_url")

    /**
     * The uploaded picture: owner and id of the photo and the server's hash.
     */
    class Result(val ownerId: Int, val photoId: Int, val hash: String)
}
