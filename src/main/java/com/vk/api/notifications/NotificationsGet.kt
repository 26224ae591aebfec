package com.vk.api.notifications

import com.vk.api.base.ApiRequest
import com.vk.dto.notifications.NotificationItem
import com.vk.dto.notifications.NotificationsGetResponse
import org.json.JSONObject

/**
 * A page of the user's notifications (notifications.get), newest first, from [offset].
 */
class NotificationsGet(private val offset: Int, count: Int) : ApiRequest<NotificationsGetResponse>("notifications.get") {
    init {
        param("offset", offset)
        param("count", count)
    }

    override fun parse(json: JSONObject): NotificationsGetResponse {
        val r = json.getJSONObject("response")
        val list = r.optJSONArray("items")
        val items = ArrayList<NotificationsGetResponse.NotificationsResponseItem>()
        for (i in 0 until (list?.length() ?: 0)) {
            items.add(NotificationsGetResponse.NotificationsResponseItem(NotificationItem.parse(list!!.getJSONObject(i)), null, null, null))
        }
        val next = offset + items.size
        return NotificationsGetResponse(items, if (items.isNotEmpty() && next < r.optInt("count")) next.toString() else null)
    }
}
