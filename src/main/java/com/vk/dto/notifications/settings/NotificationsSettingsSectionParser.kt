/*
 * Reads one settings section from JSON: id and title come from optString, which gives an empty
 * string when a key is absent, and each items entry goes through
 * NotificationSettingsCategory.parse with the shared responseData.
 */
package com.vk.dto.notifications.settings

import com.vk.dto.notifications.NotificationsResponseData
import org.json.JSONObject

class NotificationsSettingsSectionParser {
    fun parse(jo: JSONObject, responseData: NotificationsResponseData): NotificationsSettingsSection {

        val id = jo.optString("id")
        val sectionTitle = jo.optString("section_title")

        val itemsJa = jo.optJSONArray("items")
        // Stays null when the section has no items array.
        val items = itemsJa?.let { array ->
            Array(array.length()) { i ->
                array.optJSONObject(i)
                        .let { NotificationSettingsCategory.parse(it, responseData) }
            }
        }

        return NotificationsSettingsSection(id, sectionTitle, items)
    }
}
