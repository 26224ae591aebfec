/*
 * Sends the outcome of one upload to the stats method, taking its values from a mutable Builder;
 * the result is true only when the response is 1.
 */
package com.dalsaza.lite.api.stats

import com.vk.api.base.ApiRequest
import org.json.JSONObject

/** Reports how one upload to an upload server went (stats.trackUploadServerState). */
class StatsTrackUploadServerStateAPIRequest(b: Builder) : ApiRequest<Boolean>("stats.trackUploadServerState") {
    init {
        // Null strings from the Builder are sent as empty strings.
        param("method_name", b.methodName.orEmpty())
        param("upload_url", b.uploadUrl.orEmpty())
        param("file_size", b.fileSize)
        param("file_name", b.fileName.orEmpty())
        // A state left unset is reported as "fail".
        param("state", (b.state ?: State.FAIL).value)
        param("error_code", b.errorCode)
        // response_body is sent only when it is not empty; null or "" leaves the parameter out.
        b.responseBody?.takeIf { it.isNotEmpty() }?.let { param("response_body", it) }
    }

    override fun parse(json: JSONObject) = json.optInt("response") == 1

    enum class State(val value: String) { SUCCESS("success"), FAIL("fail") }

    class Builder {
        var methodName: String? = null
        var uploadUrl: String? = null
        var fileSize: Long = 0
        var fileName: String? = null
        var state: State? = null
        var errorCode: Int = 0
        var responseBody: String? = null
    }
}
