/*
 * Reads sender_id from the payload context, giving 0 when it is missing or not numeric.
 */
package com.vk.pushes.messages.url

import com.vk.pushes.messages.base.NotificationDataParser

class MissedCallContainer(data: Map<String, String>) : UrlNotification.UrlNotificationData(data) {
    val senderId = NotificationDataParser.parseContext(data).optInt("sender_id")
}
