/*
 * Builds a StoryAdsStatAction from JSON, returning null for null input or for a type string that
 * names no StoryViewAction constant once upper-cased.
 */
package com.vk.dto.stories.model

import org.json.JSONObject
import java.util.Locale

class StoryAdsStatAction(val type: StoryViewAction, val uri: String) {
    companion object {
        @JvmStatic
        fun fromJson(json: JSONObject?): StoryAdsStatAction? {
            if (json == null) return null
            val type = try {
                StoryViewAction.valueOf(json.optString("type").toUpperCase(Locale.ROOT))
            } catch (e: IllegalArgumentException) {
                return null
            }
            // A missing uri does not reject the action.
            val uri = json.optString("uri")
            return StoryAdsStatAction(type, uri)
        }
    }
}
