package com.vk.api.wall

import com.dalsaza.lite.api.stats.StatsTrackUploadServerStateAPIRequest.State
import com.vk.upload.base.sendUploadStats
import io.reactivex.Observable
import org.json.JSONObject
import java.net.HttpURLConnection
import java.net.URL

/**
 * Uploads a poster picture to the URL given by [PosterUpload]; the server draws it from the
 * text and background named in the URL. The outcome goes to the upload statistics (the URL stands
 * for the file, which the server draws).
 */
class PosterUploader(private val url: String, private val uploadType: Int) {

    fun upload(): Observable<PosterUpload.Result> = Observable.fromCallable {
        val conn = URL(url).openConnection() as HttpURLConnection
        try {
            conn.requestMethod = "POST"
            conn.doOutput = true
            conn.outputStream.use { it.write("upload_type=$uploadType".toByteArray()) }
            val body = conn.inputStream.bufferedReader().use { it.readText() }
            val json = JSONObject(body)
            val error = json.optJSONObject("error")
            sendUploadStats("wall.post", url, url, if (error == null) State.SUCCESS else State.FAIL, error?.optInt("error_code") ?: 0, body)
            error?.let { throw IllegalStateException(it.optString("error_msg")) }
            PosterUpload.Result(json.optInt("owner_id"), json.optInt("photo_id"), json.optString("hash"))
        } finally {
            conn.disconnect()
        }
    }
}
