package com.vk.core.network

import com.dalsaza.lite.utils.L
import java.net.HttpURLConnection
import java.net.URL

/**
 * Plain HTTP requests to the app's own web addresses. The scheme and host of every address are
 * replaced by the "web.host" setting (default: this machine), so no fixed address is called.
 */
object Network {
    const val HOST_SETTING = "web.host"

    /** The HTTP client of the app's web requests. */
    @JvmStatic
    fun client() = Client

    object Client {
        /** Drops what the client keeps between requests. */
        fun refresh() {
            // HttpURLConnection keeps no client state of its own: each request opens its connection anew.
        }
    }

    fun host(): String = System.getProperty(HOST_SETTING, "http://127.0.0.1").trimEnd('/')

    /** The address with its scheme and host replaced by [host]. */
    fun resolve(url: String): String {
        val u = URL(url)
        return host() + u.file
    }

    /** Fetches the address; the body's bytes, or an IOException. */
    fun fetch(url: String): ByteArray {
        val c = URL(resolve(url)).openConnection() as HttpURLConnection
        c.connectTimeout = 10000
        c.readTimeout = 10000
        try {
            return c.inputStream.use { it.readBytes() }
        } finally {
            c.disconnect()
        }
    }

    /** Sends the request in the background; the answer is dropped. */
    fun sendRequest(url: String) {
        Thread {
            try {
                fetch(url)
            } catch (e: Exception) {
                L.d(e)
            }
        }.start()
    }
}
