package com.vk.newsfeed.posting.dto

import org.json.JSONObject

/**
 * A background of a poster post: a colour and up to two picture layers (URLs).
 */
class PosterBackground(val id: Int, val color: Int, val primaryLayer: String?, val secondaryLayer: String?) {
    companion object {
        fun parse(json: JSONObject) = PosterBackground(json.optInt("id"), json.optInt("color"),
                json.optString("primary_layer").ifEmpty { null }, json.optString("secondary_layer").ifEmpty { null })
    }
}
