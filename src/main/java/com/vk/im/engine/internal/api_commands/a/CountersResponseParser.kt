/*
 * Parses an account-counters answer: a missing response object is parsed as an empty one, and
 * malformed JSON, including a body that is not a JSON object, is rethrown as an illegal-response
 * exception.
 */
package com.vk.im.engine.internal.api_commands.a

import com.vk.api.sdk.VKApiResponseParser
import com.vk.api.sdk.exceptions.VKApiIllegalResponseException
import com.vk.im.engine.internal.api_parsers.AccountParser
import com.vk.im.engine.models.AccountCounters
import org.json.JSONException
import org.json.JSONObject

/** account.getCounters: the counters object under "response"; an empty answer is all zeros. */
object CountersResponseParser : VKApiResponseParser<AccountCounters> {
    override fun parse(response: String): AccountCounters = try {
        AccountParser.parseCounters(JSONObject(response).optJSONObject("response") ?: JSONObject())
    } catch (e: JSONException) {
        throw VKApiIllegalResponseException(e)
    }
}
