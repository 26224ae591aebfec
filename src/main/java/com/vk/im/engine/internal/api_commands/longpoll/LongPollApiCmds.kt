/*
 * Two steps of long polling: fetching the server address, key and start counters, then one
 * blocking wait for events. The server request asks for pts as well and wraps bad JSON as an
 * illegal-response exception. The wait builds its check URL itself, reads the body over a plain
 * HTTP connection and hands it to the response parser with the poll version and current user id.
 */
package com.vk.im.engine.internal.api_commands.longpoll

import com.vk.api.internal.MethodCall
import com.vk.api.sdk.VKApiManager
import com.vk.api.sdk.exceptions.VKApiIllegalResponseException
import com.vk.api.sdk.internal.ApiCommand
import org.json.JSONObject
import java.net.HttpURLConnection
import java.net.URL

/** Where to poll: the server's address, the key and the [ts] and [pts] to start from. */
data class LongPollServer(val server: String, val key: String, val ts: Long, val pts: Long)

/** messages.getLongPollServer */
class LongPollServerApiCmd(private val lpVersion: Int) : ApiCommand<LongPollServer>() {
    override fun onExecute(manager: VKApiManager): LongPollServer = manager.execute(
        MethodCall.Builder().method("messages.getLongPollServer").args("lp_version", lpVersion).args("need_pts", 1)
            .version("5.93").build()
    ) { body ->
        try {
            val r = JSONObject(body).getJSONObject("response")
            // pts is optional and reads as 0 when absent; server, key and ts are required and
            // throw if missing.
            LongPollServer(r.getString("server"), r.getString("key"), r.getLong("ts"), r.optLong("pts"))
        } catch (e: org.json.JSONException) {
            throw VKApiIllegalResponseException(e)
        }
    }
}

/**
 * One wait on the long-poll server for events after [ts]; the server answers when there are some
 * or after [waitSeconds].
 */
class LongPollApiCmd(
    private val server: LongPollServer,
    private val ts: Long,
    private val waitSeconds: Int,
    private val lpVersion: Int,
    private val currentUserId: Int
) : ApiCommand<LongPollResponse>() {

    override fun onExecute(manager: VKApiManager): LongPollResponse {
        val base = if (server.server.startsWith("http")) server.server else "https://" + server.server
        val url = "$base?act=a_check&key=${server.key}&ts=$ts&wait=$waitSeconds&mode=2&version=$lpVersion"
        val conn = URL(url).openConnection() as HttpURLConnection
        try {
            conn.connectTimeout = 15000
            // Example: waitSeconds 25 gives a 40000 ms read timeout, longer than the server's own
            // wait.
            conn.readTimeout = (waitSeconds + 15) * 1000
            val body = conn.inputStream.bufferedReader().use { it.readText() }
            return LongPollResponseParser(lpVersion, currentUserId).parse(body)
        } finally {
            // Runs after parsing or on any error, so the connection is released either way.
            conn.disconnect()
        }
    }
}
