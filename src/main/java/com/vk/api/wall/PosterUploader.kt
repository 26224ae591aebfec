package com.vk.api.wall

import io.reactivex.Observable
import org.json.JSONObject
import java.net.HttpURLConnection
import java.net.URL

/**
 * Uploads a poster picture to the URL given by [PosterUpload]; the server draws it from the
 * text and background named in the URL.
 */
class PosterUploader(private val url: String, private val uploadType: Int) {

    fun upload(): Observable<PosterUpload.Result> = Observable.fromCallable {
        val conn = URL(url).openConnection() as HttpURLConnection
        try {
            conn.requestMethod = "POST"
            conn.doOutput = true
            conn.outputStream.use { it.write("upload_type=$uploadType".toByteArray()) }
            val json = JSONObject(conn.inputStream.bufferedReader().use { it.readText() })
            json.optJSONObject("error")?.let { throw IllegalStateException(it.optString("error_msg")) }
            PosterUpload.Result(json.optInt("owner_id"), json.optInt("photo_id"), json.optString("hash"))
        } finally {
            conn.disconnect()
        }
    }
}
