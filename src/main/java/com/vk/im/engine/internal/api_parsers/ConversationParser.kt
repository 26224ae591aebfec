/*
 * Reads a bot keyboard from conversation JSON into rows of button labels, keeping the given author
 * and the one-time flag, which defaults to false.
 */
package com.vk.im.engine.internal.api_parsers

import com.vk.im.engine.models.Member
import com.vk.im.engine.models.conversations.BotKeyboard

object ConversationParser {
    /**
     * {"one_time": bool, "buttons": [[{"action": {"label": ..}}, ..], ..]}; null for no keyboard.
     */
    fun parseKeyboard(json: org.json.JSONObject?, author: Member): BotKeyboard? {
        if (json == null) return null
        // A missing or non-array "buttons" field also counts as no keyboard.
        val rows = json.optJSONArray("buttons") ?: return null
        // Rows keep their button order, and a button with no action or label gives an empty
        // string, so a row of 3 buttons always yields 3 labels.
        val labels = (0 until rows.length()).map { r ->
            val row = rows.getJSONArray(r)
            (0 until row.length()).map { row.getJSONObject(it).optJSONObject("action")?.optString("label", "") ?: "" }
        }
        return BotKeyboard(author, json.optBoolean("one_time", false), labels)
    }
}
