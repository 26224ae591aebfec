/*
 * A call with no parameters, whose answer counts as success only when "response" is exactly 1.
 */
package com.vk.api.notifications

import com.vk.api.base.ApiRequest
import org.json.JSONObject

/** Marks every notification seen (notifications.markAsViewed). */
class NotificationsMarkAsViewed : ApiRequest<Boolean>("notifications.markAsViewed") {
    override fun parse(json: JSONObject) = json.optInt("response") == 1
}
