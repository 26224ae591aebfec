/*
 * Reads values out of the string map of a push payload. The url notification containers call
 * parseContext to turn the payload's context entry into JSON and read their ids from it.
 */
package com.vk.pushes.messages.base

import android.os.Bundle

import org.json.JSONObject

object NotificationDataParser {

    private fun toBundle(map: Map<String, String>?): Bundle? {
        if (map != null) {
            val bundle = Bundle()
            map.forEach {
                (key, value) -> bundle.putString(key, value)
            }
            return bundle
        }
        return null
    }

    fun parseContext(data: Map<String, String>): JSONObject {
        val contextStr = data["context"]
        // A missing context key gives an empty object, so the callers' opt lookups fall back to
        // their defaults. Malformed context text makes JSONObject throw JSONException.
        val context = if (contextStr != null) JSONObject(contextStr) else JSONObject()
        return context
    }

}
