/*
 * Builds the execute.getFaveWithPages request for one page of faves along with page data, and
 * wraps the response object in FavesWithPages.
 */
package com.vk.api.fave

import com.vk.api.base.ApiRequest
import com.vk.fave.entities.FavesWithPages
import org.json.JSONObject

class FaveGetWithPages(private val offset: Int, tagId: Int?, count: Int) :
    ApiRequest<FavesWithPages>("execute.getFaveWithPages") {

    init {
        setMode(1)
        param("extended", 1)
        param("count", count)
        param("offset", offset.toString())
        param("photo_sizes", 1)
        param("fields", "photo_50,photo_100,photo_200,verified,trending,online")
        // Tag and hints exclude each other: with a tag id, no type is sent; without one,
        // type=hints is sent instead.
        if (tagId != null) {
            param("tag_id", tagId)
        } else {
            param("type", "hints")
        }
        param("func_v", 1)
    }

    fun parseResult(json: JSONObject): FavesWithPages {
        return FavesWithPages(json.getJSONObject("response"))
    }

    override fun parse(json: JSONObject) = parseResult(json)
}
