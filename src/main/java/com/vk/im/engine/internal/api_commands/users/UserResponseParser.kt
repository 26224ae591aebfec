/*
 * Turns a users.get response body into users keyed by id, passing the "response" array to the
 * shared user parser.
 */
package com.vk.im.engine.internal.api_commands.users

import android.util.SparseArray
import com.vk.api.sdk.VKApiResponseParser
import com.vk.api.sdk.exceptions.VKApiIllegalResponseException
import com.vk.im.engine.internal.api_parsers.UserApiParser
import com.vk.im.engine.models.users.User
import org.json.JSONException
import org.json.JSONObject

/** users.get: {"response": [users]} by id. */
class UserResponseParser : VKApiResponseParser<SparseArray<User>> {
    override fun parse(response: String): SparseArray<User> = try {
        // Text that is not JSON, or a body with no "response" array, throws JSONException, which
        // the catch rethrows as the API's illegal-response exception.
        UserApiParser.instance.parseUsers(JSONObject(response).getJSONArray("response"))
    } catch (e: JSONException) {
        throw VKApiIllegalResponseException(e)
    }
}
