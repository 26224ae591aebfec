package com.vk.core.serialize

import org.json.JSONObject

/**
 * An object that can be written as JSON.
 */
interface JSONSerialize {
    fun toJSONObject(): JSONObject
}
