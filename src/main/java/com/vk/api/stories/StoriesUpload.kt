package com.vk.api.stories

import android.net.Uri
import com.vk.api.base.ApiRequest
import com.vk.api.base.MultipartUpload
import com.vk.upload.base.checkUploadAnswer
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import org.json.JSONObject
import java.io.File

/** The address that a story's photo or video is uploaded to; a community's story with its id. */
class StoriesGetUploadServer(video: Boolean, groupId: Int = 0) : ApiRequest<String>(if (video) "stories.getVideoUploadServer" else "stories.getPhotoUploadServer") {
    init {
        if (groupId != 0) param("group_id", groupId)
    }

    override fun parse(json: JSONObject): String = json.getJSONObject("response").getString("upload_url")
}

/**
 * Publishes a story from a file (as the community groupId, when not 0): gets an upload address, posts the file there as multipart and
 * saves the story from the upload's result; the answer is the new story's id.
 */
object StoriesUpload {
    @JvmStatic
    fun upload(file: File, video: Boolean, groupId: Int = 0): Observable<Int> = Observable.fromCallable {
        StoriesSave(post(StoriesGetUploadServer(video, groupId).execSync(), file, if (video) "video/mp4" else "image/jpeg")).execSync()
    }.subscribeOn(Schedulers.io())

    /** The upload's result, as the server names it; the outcome goes to the upload statistics. */
    private fun post(url: String, file: File, type: String): String {
        val body = MultipartUpload.post(url, "file", file.name, type, file.inputStream())
        return checkUploadAnswer("stories.save", url, Uri.fromFile(file).toString(), body).getJSONObject("response").getString("upload_result")
    }
}
