package com.vk.catalog.core.api.dto

import org.json.JSONObject

/**
 * What a catalog section or row is about, as the server's "meta" object gives it.
 */
class Meta(val contentType: ContentType) {

    enum class ContentType {
        PROFILE, GROUP, VIDEO, UNKNOWN
    }

    override fun toString(): String = JSONObject().put("content_type", contentType.name.toLowerCase()).toString()

    companion object {
        @JvmStatic
        fun parse(json: JSONObject?): Meta? {
            json ?: return null
            val type = ContentType.values().firstOrNull { it.name.equals(json.optString("content_type"), true) }
            return Meta(type ?: ContentType.UNKNOWN)
        }

        @JvmStatic
        fun parse(json: String?): Meta? = json?.let { parse(JSONObject(it)) }
    }
}
