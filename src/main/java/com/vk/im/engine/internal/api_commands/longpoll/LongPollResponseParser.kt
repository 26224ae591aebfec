/*
 * Parses a LongPoll reply into a LongPollResponse holding ts, pts and the decoded events, or
 * throws ApiLongPollException when the server reports a "failed" state. parse is the entry point:
 * it delegates to parseResponse and turns any JSONException into VKApiIllegalResponseException.
 * Each raw update array is handed to LpEventParser together with currentUserId.
 */
package com.vk.im.engine.internal.api_commands.longpoll

import com.vk.api.internal.exceptions.ApiLongPollException
import com.vk.api.sdk.VKApiResponseParser
import com.vk.api.sdk.exceptions.VKApiIllegalResponseException
import com.vk.im.engine.internal.api_parsers.LpEventParser
import com.vk.im.engine.models.a.LpEvent
import org.json.JSONException
import org.json.JSONObject

/**
 * Parses LongPoll server response.
 *
 * @property lpVersion The LongPoll server version.
 * @property currentUserId The account's user id: it tells outgoing messages from incoming ones.
 */
internal class LongPollResponseParser(
    private val lpVersion: Int,
    private val currentUserId: Int
) : VKApiResponseParser<LongPollResponse> {

    override fun parse(response: String): LongPollResponse {
        try {
            return parseResponse(response)
        } catch (e: JSONException) {
            // Only JSONException is wrapped; an ApiLongPollException thrown below propagates
            // unchanged.
            throw VKApiIllegalResponseException(e)
        }
    }

    @Throws(JSONException::class)
    private fun parseResponse(json: String): LongPollResponse {
        val root = JSONObject(json)
        if (root.has("failed")) {
            // A non-integer "failed" value falls back to 3.
            val failed = root.optInt("failed", 3)
            if (failed == 1) {
                // В случае связки {"ts",1}, нужно вытаскивать ts из корня
                val ts = root.optLong("ts")
                throw ApiLongPollException(failed, ts)
            } else {
                // -1 stands for no usable ts in the failure.
                throw ApiLongPollException(failed, -1)
            }
        }

        // Parsing "ts"
        val ts = root.getLong("ts")
        // getLong throws if "ts" or "pts" is absent, which parse reports as an illegal response.
        val pts = root.getLong("pts")

        // Parsing "updates"
        val events = ArrayList<LpEvent>()
        val eventsArray = root.optJSONArray("updates")
        // A missing or empty "updates" array yields an empty event list, not an error.
        if (eventsArray != null && eventsArray.length() > 0) {
            events.ensureCapacity(eventsArray.length())
            for (i in 0..eventsArray.length() - 1) {
                val eventArray = eventsArray.getJSONArray(i)
                val event = LpEventParser.parseEvent(eventArray, currentUserId)
                // Updates the event parser returns null for are dropped, so the list can be
                // shorter than the array.
                event?.let { events += it }
            }
        }
        return LongPollResponse(ts, pts, events)
    }
}
