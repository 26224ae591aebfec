/*
 * Sends analytics counter requests to a configured list of URLs, or to one fixed URL when none are
 * configured. sendStats reads a JSON array from AnalyticsPreferences. parseUrls puts one random
 * number into the URLs. sendRequests fetches them through CountersUrlMapper and fetchBytes on the
 * IO scheduler and ignores failures.
 */
package com.vk.utils

import android.annotation.SuppressLint
import com.vk.analytics.AnalyticsPreferences
import com.vk.core.concurrent.VkExecutors
import com.vk.core.network.Network
import io.reactivex.Observable
import java.util.Random
import java.util.concurrent.TimeUnit
import org.json.JSONArray

object CountersPhp {

    private val random = Random()

    // Requests a single counter URL.
    internal fun fetchBytes(s: String): Observable<ByteArray> {
        return Observable.just(s)
                .subscribeOn(VkExecutors.ioScheduler)
                .map(CountersRequestMapper(s))
    }

    fun sendStats() {
        val urls = parseUrls(AnalyticsPreferences.getString("config_stats_urls"))
        if (urls != null && !urls.isEmpty()) {
            sendRequests(urls)
        } else {
            Network.sendRequest("http://m.vk.com/counters.php")
        }
    }

    private fun parseUrls(s: String?): List<String>? {
        if (s == null || s.isBlank()) return null

        // One value is drawn per call and reused for every URL; for example, r = 42 turns
        // "a?RANDOM" into "a?42".
        val r = random.nextInt(Integer.MAX_VALUE)
        return try {
            val arr = JSONArray(s)
            val n = arr.length()
            val urls = ArrayList<String>()

            for (i in 0 until n) {
                val item = arr.getString(i)
                urls.add(item.replace("RANDOM", r.toString()))
            }

            urls
        } catch (e: Exception) {
            // Malformed JSON returns null, so sendStats falls back to the fixed URL.
            null
        }
    }

    @SuppressLint("CheckResult")
    private fun sendRequests(list: List<String>) {
        // Every URL is delayed by the same 5 s and then fetched concurrently; the first error ends
        // the stream.
        Observable.fromIterable(list)
                .delay(5000, TimeUnit.MILLISECONDS)
                .flatMap(CountersUrlMapper)
                .subscribe(CountersSuccessConsumer, CountersErrorIgnorer)
    }
}
