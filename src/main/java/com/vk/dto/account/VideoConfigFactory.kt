package com.vk.dto.account

import android.text.TextUtils
import org.json.JSONObject

/**
 * Фабрика для создания объекта настроек.
 */
object VideoConfigFactory {
    /** Create [VideoConfig] settings object from JSON string
     */
    fun createFromString(json: String?): VideoConfig {
        // Null and empty strings both give defaults; a malformed non-empty string makes JSONObject
        // throw JSONException.
        return if (TextUtils.isEmpty(json)) VideoConfig() else VideoConfig(JSONObject(json))
    }

    fun create(jsonObject: JSONObject?): VideoConfig {
        return if (jsonObject == null) VideoConfig() else VideoConfig(jsonObject)
    }
}
