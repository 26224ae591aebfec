/*
 * Turns user, group and split-name JSON objects into Owner values built from an id, a display name
 * and a photo string.
 */
package com.vk.dto.polls

import com.vk.dto.newsfeed.Owner
import org.json.JSONObject

class OwnerParser {

    fun parseUser(json: JSONObject): Owner {
        // getInt and getString throw JSONException when a key is missing, unlike the optString
        // photo lookups below, which give an empty string.
        return Owner(json.getInt("id"),
                json.getString("name"),
                json.getString("photo"))
    }

    fun parseGroup(json: JSONObject): Owner {
        // group owners carry a negated id
        val id = -json.getInt("id")
        return Owner(id,
                json.getString("name"),
                json.optString("photo_100"))
    }

    fun parseFullName(json: JSONObject): Owner {
        val id = json.getInt("id")
        // First and last name are joined with one space, so an object with only first_name "A"
        // yields "A ".
        val fullName = StringBuilder(json.optString("first_name") ?: "")
                .append(' ')
                .append(json.optString("last_name") ?: "")
        return Owner(id,
                fullName.toString(),
                json.optString("photo_100"))
    }
}
