/*
 * Builds a fave.removeArticle request identified by article id and owner id, and reports success
 * when the response equals 1.
 */
package com.vk.api.fave

import com.vk.api.base.ApiRequest
import org.json.JSONObject

class FaveRemoveArticle(articleId: Int, ownerId: Int) :
    ApiRequest<Boolean>(
        "fave.removeArticle"
    ) {
    init {
        param("article_id", articleId)
        param("owner_id", ownerId)
    }

    fun parseSuccess(json: JSONObject): Boolean {
        return json.getInt("response") == 1
    }

    override fun parse(json: JSONObject) = parseSuccess(json)
}
