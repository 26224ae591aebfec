/*
 * Rebuilds a NotificationAction from a stream holding title, type and an options string, in that
 * order; a null options string gives null options, and malformed options text makes the JSONObject
 * constructor throw JSONException.
 */
package com.vk.dto.notifications

import com.vk.core.serialize.Serializer
import org.json.JSONObject

class NotificationActionCreator : Serializer.ParcelableCreator<NotificationAction>() {

    override fun createFromSerializer(s: Serializer): NotificationAction {
        val title = s.readString()
        val type = s.readString()
        val optionsStr = s.readString()
        val options = if (optionsStr != null) JSONObject(optionsStr) else null
        return NotificationAction(title, type, options)
    }

    override fun newArray(size: Int): Array<NotificationAction?> {
        return arrayOfNulls(size)
    }
}
