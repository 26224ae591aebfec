/*
 * Sends method calls as URL-encoded POST forms and passes the body to a parser. execute builds the
 * form from the call's arguments plus "v", keys an in-memory cache by method and form, and reuses
 * a cached body only for calls that allow it. It retries failed connections when the call allows
 * retries, and throws on unreadable JSON or on an "error" object before parsing.
 */
package com.vk.api.sdk

import com.vk.api.internal.MethodCall
import com.vk.api.sdk.exceptions.VKApiExecutionException
import com.vk.api.sdk.exceptions.VKApiIllegalResponseException
import com.vk.api.sdk.internal.ApiCommand
import org.json.JSONException
import org.json.JSONObject
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import java.util.concurrent.ConcurrentHashMap

/**
 * Sends method calls to the API host over HTTP (POST form to <host>/method/<name>) and hands the
 * answer to a parser. An error answer is thrown as [VKApiExecutionException].
 */
open class VKApiManager {

    /**
     * Bodies keyed by "method?form". The map is filled after every successful answer whether or
     * not the call uses the cache, is read only for calls with useCache, and no entry is ever
     * removed.
     */
    private val cache = ConcurrentHashMap<String, String>()

    fun <T> execute(cmd: ApiCommand<T>): T = cmd.onExecute(this)

    /**
     * Sends the call and gives back the answer's body.
     */
    fun execute(call: MethodCall): String = execute(call, VKApiResponseParser { it })

    fun <T> execute(call: MethodCall, parser: VKApiResponseParser<T>): T {
        val args = LinkedHashMap(call.args)
        // The version is added to a copy, so the call's own args stay unchanged. It goes last
        // unless the args already hold "v", in which case the LinkedHashMap replaces that value in
        // its original position.
        call.version?.let { args["v"] = it }
        val form = args.entries.joinToString("&") { (k, v) ->
            URLEncoder.encode(k, "UTF-8") + "=" + URLEncoder.encode(v, "UTF-8")
        }
        // The key includes every encoded argument in order, so the same arguments in a different
        // order give a different key.
        val key = call.method + "?" + form
        // With allowRetry the POST is tried up to three times, otherwise once; a cached body skips
        // the network entirely.
        val body = (if (call.useCache) cache[key] else null) ?: post(call.method, form, if (call.allowRetry) 3 else 1)
        val json = try {
            JSONObject(body)
        } catch (e: JSONException) {
            throw VKApiIllegalResponseException(e)
        }
        // An error answer is thrown before the cache is written, so errors are never stored; its
        // "execute_errors" array becomes the exception's inner errors.
        json.optJSONObject("error")?.let {
            throw VKApiExecutionException.parse(it, json.optJSONArray("execute_errors"))
        }
        cache[key] = body
        return parser.parse(body)
    }

    /**
     * Loops until a body is read or the attempt budget is spent. With attempts 3, the third
     * IOException is rethrown, while the first two immediately open a new connection with no
     * pause.
     */
    private fun post(method: String, form: String, attempts: Int): String {
        var attempt = 1
        while (true) {
            try {
                val conn = URL(host() + "/method/" + method).openConnection() as HttpURLConnection
                try {
                    conn.requestMethod = "POST"
                    conn.doOutput = true
                    conn.connectTimeout = TIMEOUT_MS
                    conn.readTimeout = TIMEOUT_MS
                    conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded")
                    conn.outputStream.use { it.write(form.toByteArray(Charsets.UTF_8)) }
                    // Status 400 and above reads the error stream, so a JSON error body still
                    // reaches execute; a null stream becomes an IOException and is retried like
                    // any other connection failure.
                    val stream = (if (conn.responseCode < 400) conn.inputStream else conn.errorStream)
                        ?: throw IOException("HTTP " + conn.responseCode + " with empty body")
                    return stream.bufferedReader(Charsets.UTF_8).use { it.readText() }
                } finally {
                    // Runs on success and failure alike, before any retry opens a new connection.
                    conn.disconnect()
                }
            } catch (e: IOException) {
                if (attempt++ >= attempts) throw e
            }
        }
    }

    companion object {
        /**
         * The setting that names the API host, e.g. -Dapi.host=http://127.0.0.1:8088.
         */
        const val HOST_SETTING = "api.host"

        /**
         * The default host: this machine.
         */
        const val DEFAULT_HOST = "http://127.0.0.1:8088"

        private const val TIMEOUT_MS = 15000

        /**
         * Reads the system property on every call, so changing it affects later requests; trailing
         * slashes are dropped so that host() + "/method/" has a single slash.
         */
        @JvmStatic
        fun host(): String = System.getProperty(HOST_SETTING, DEFAULT_HOST).trimEnd('/')
    }
}
