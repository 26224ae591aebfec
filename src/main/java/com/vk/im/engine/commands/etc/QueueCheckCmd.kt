/*
 * Runs one check on the queue server for a list of queues. queue.subscribe is called on every run
 * to learn the base URL and each queue's id, key and ts; stored access params with a matching key
 * are preferred over the fresh ones. The check itself is a raw HTTP wait whose body is parsed
 * here, and the new ts values and check time are written back before the events are returned.
 */
package com.vk.im.engine.commands.etc

import com.vk.api.internal.MethodCall
import com.vk.api.sdk.exceptions.VKApiIllegalResponseException
import com.vk.im.engine.ImEnvironment
import com.vk.im.engine.commands.BaseImEngineCmd
import com.vk.im.engine.internal.api_commands.etc.QueueUrlBuilder
import com.vk.im.engine.models.b.QueueAccessParams
import org.json.JSONArray
import org.json.JSONObject
import java.net.HttpURLConnection
import java.net.URL

/**
 * Subscribes to [queueIds] on the queue server (queue.subscribe) unless their access is stored, then
 * waits up to [timeoutMs] for their events (act=a_check); the queues' new ts and the check time are
 * stored. Gives the events.
 */
class QueueCheckCmd(private val queueIds: List<String>, private val timeoutMs: Long) : BaseImEngineCmd<List<JSONObject>>() {

    override fun run(env: ImEnvironment): List<JSONObject> {
        val storage = env.storageManager.queue
        val subscribe = MethodCall.Builder().method("queue.subscribe").args("queue_ids", queueIds.joinToString(",")).version("5.93").build()
        val answer = env.apiManager.execute(subscribe) { JSONObject(it).getJSONObject("response") }
        val baseUrl = answer.getString("base_url")
        // Indexed by key: a queue whose key is already stored keeps its stored id and ts instead
        // of the subscribe answer's.
        val stored = storage.getAll().associateBy { it.key }
        val queues = answer.getJSONArray("queues")
        val params = (0 until queues.length()).map { i ->
            val q = queues.getJSONObject(i)
            stored[q.getString("key")] ?: QueueAccessParams(q.getLong("id"), q.getString("key"), q.getString("ts"))
        }
        val url = QueueUrlBuilder.buildUrl(baseUrl, QueueUrlBuilder.Action.CHECK, env.member, params, timeoutMs)
        val conn = URL(url).openConnection() as HttpURLConnection
        val body = try {
            // The read timeout is the server wait plus 15 seconds so a full wait is not cut off:
            // timeoutMs 25000 gives 40000 ms.
            conn.readTimeout = (timeoutMs + 15000).toInt()
            conn.inputStream.bufferedReader().use { it.readText() }
        } finally {
            // Runs whether reading succeeds or throws, so the connection is always released.
            conn.disconnect()
        }
        val json = JSONObject(body)
        // A failed answer becomes an illegal-response exception carrying the body, and nothing is
        // stored.
        if (json.has("failed")) throw VKApiIllegalResponseException(IllegalStateException("queue check failed: $body"))
        // One ts per queue joined by underscores, matched by position: "5_9" with two queues gives
        // 5 and 9; a queue without a matching part keeps its old ts.
        val tss = json.getString("ts").split("_")
        val now = env.currentTime
        storage.put(params.mapIndexed { i, p -> p.copy(ts = tss.getOrElse(i) { p.ts }) }, now)
        // Both writes share the same now; this one gets the params as they were before the ts copy
        // above.
        storage.updateAccessParamsByKey(params, now)
        val events = json.optJSONArray("events") ?: JSONArray()
        return (0 until events.length()).map { events.getJSONObject(it) }
    }
}
