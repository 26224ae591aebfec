/*
 * Turns an ads settings JSON object into a Settings value, returning null for null input or for an
 * interval type that matches no Settings.IntervalType constant.
 */
package com.vk.dto.stories.model

import com.vk.dto.stories.model.StoriesAds.Settings
import org.json.JSONObject
import java.util.Locale

class StoriesAdsSettingsParser {

    fun parse(json: JSONObject?): Settings? {
        return if (json != null) {
            val type = json.optString("interval_type") ?: return null

            // An unknown interval type yields no settings
            val intervalType = try {
                // Upper-casing with Locale.ROOT lets lower-case JSON values match the constant
                // names whatever the device locale.
                Settings.IntervalType.valueOf(type.toUpperCase(Locale.ROOT))
            } catch (e: IllegalArgumentException) {
                return null
            }

            // Missing numeric keys read as 0 through optInt.
            Settings(
                type = intervalType,
                timeInterval = json.optInt("time_interval"),
                storiesInterval = json.optInt("stories_interval"),
                authorsInterval = json.optInt("authors_interval"),
                timeInit = json.optInt("time_init"),
                storiesInit = json.optInt("stories_init"),
                authorInit = json.optInt("authors_init")
            )
        } else null
    }
}
