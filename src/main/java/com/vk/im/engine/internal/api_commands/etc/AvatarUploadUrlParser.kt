/*
 * Turns a raw API reply into an AvatarUploadUrl by reading response.upload_url, and reports any
 * failure, including a missing key, as an illegal-response error.
 */
package com.vk.im.engine.internal.api_commands.etc

import com.vk.api.sdk.VKApiResponseParser
import com.vk.api.sdk.exceptions.VKApiIllegalResponseException
import org.json.JSONObject

internal class AvatarUploadUrlParser : VKApiResponseParser<AvatarUploadUrl> {

    override fun parse(response: String): AvatarUploadUrl {
        try {
            val root = JSONObject(response)
            val uploadUrl= root.getJSONObject("response").getString("upload_url")
            return AvatarUploadUrl(uploadUrl)
        } catch (e: Exception) {
            // Catching Exception wraps JSON errors too.
            throw VKApiIllegalResponseException(e)
        }
    }
}
