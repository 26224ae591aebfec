/*
 * Binds responseData into NotificationEntity.parse, giving a function that maps each JSONObject to
 * a NotificationEntity.
 */
package com.vk.dto.notifications

import org.json.JSONObject

internal class NotificationItemEntityParser(
        private val responseData: NotificationsResponseData
) : (JSONObject) -> NotificationEntity {

    override fun invoke(jo: JSONObject): NotificationEntity {
        return NotificationEntity.parse(jo, responseData)
    }
}
