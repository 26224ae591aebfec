/*
 * Builds a fave.addArticle request from a URL and an optional access key, and reads the reply as
 * success only when response equals 1.
 */
package com.vk.api.fave

import com.vk.api.base.ApiRequest
import org.json.JSONObject

class FaveAddArticle (url: String, accessKey: String?) :
    ApiRequest<Boolean>(
        "fave.addArticle"
    ) {
    init {
        param("url", url)
        // A null key and an empty key are both left out.
        if (!accessKey.isNullOrEmpty()) {
            param("access_key", accessKey)
        }
    }

    fun parseSuccess(json: JSONObject): Boolean {
        return json.getInt("response") == 1
    }

    override fun parse(json: JSONObject) = parseSuccess(json)
}
