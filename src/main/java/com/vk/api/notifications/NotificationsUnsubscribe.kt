package com.vk.api.notifications

import com.vk.api.base.ApiRequest
import org.json.JSONObject

/**
 * Stops the notifications from the source a notification's "unsubscribe" action names ([options]).
 */
class NotificationsUnsubscribe(options: JSONObject?) : ApiRequest<Boolean>("notifications.unsubscribe") {
    init {
        param("object", options?.optString("object").orEmpty())
    }

    override fun parse(json: JSONObject) = json.optInt("response") == 1
}
