/*
 * Fetches a page of notifications, maps each raw item through a response item factory, and works
 * out the next page's offset as a string cursor.
 */
package com.vk.api.notifications

import com.vk.api.base.ApiRequest
import com.vk.dto.notifications.NotificationItem
import com.vk.dto.notifications.NotificationsGetResponse
import com.vk.dto.notifications.NotificationsResponseItemFactory
import org.json.JSONObject

/**
 * A page of the user's notifications (notifications.get), newest first, from [offset]; the last page ends with the end row.
 */
class NotificationsGet(private val offset: Int, count: Int) : ApiRequest<NotificationsGetResponse>("notifications.get") {
    init {
        param("offset", offset)
        param("count", count)
    }

    override fun parse(json: JSONObject): NotificationsGetResponse {
        val r = json.getJSONObject("response")
        val list = r.optJSONArray("items")
        val factory = NotificationsResponseItemFactory()
        val n = list?.length() ?: 0
        val items = (0 until n).mapTo(ArrayList()) { factory.fromNotification(NotificationItem.parse(list!!.getJSONObject(it))) }
        // A next cursor exists only when the page was non-empty and items remain. For example,
        // offset 20 with 20 items and count 55 gives "40", while count 40 gives null. An empty
        // page always ends paging, even when count is larger.
        val next = if (n > 0 && offset + n < r.optInt("count")) (offset + n).toString() else null
        // Without a cursor there are no more pages, so the factory's end row is appended after the
        // real items.
        if (next == null) items.add(factory.createEndItem())
        return NotificationsGetResponse(items, next)
    }
}
