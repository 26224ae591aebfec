package com.vk.core.extensions

import org.json.JSONArray
import org.json.JSONObject

/**
 * JSON reads where a missing key and a JSON null both give the default.
 */
object JsonObjectExt {

    @JvmStatic
    fun optInt(json: JSONObject, key: String, default: Int): Int =
            if (json.isNull(key)) default else json.optInt(key, default)

    @JvmStatic
    fun optIntOrNull(json: JSONObject, key: String): Int? =
            if (json.isNull(key)) null else json.optInt(key)

    @JvmStatic
    fun optLong(json: JSONObject, key: String, default: Long): Long =
            if (json.isNull(key)) default else json.optLong(key, default)

    @JvmStatic
    fun optBoolean(json: JSONObject, key: String, default: Boolean): Boolean =
            if (json.isNull(key)) default else json.optBoolean(key, default)

    @JvmStatic
    fun optString(json: JSONObject, key: String, default: String): String =
            if (json.isNull(key)) default else json.optString(key, default)

    /** The array's elements as ints; elements that are not numbers give 0. */
    @JvmStatic
    fun toIntList(array: JSONArray): List<Int> = (0 until array.length()).map { array.optInt(it) }
}
