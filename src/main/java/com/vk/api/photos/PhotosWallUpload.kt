package com.vk.api.photos

import android.net.Uri
import com.vk.api.base.ApiRequest
import com.vk.api.base.MultipartUpload
import com.vk.core.util.AppContextHolder
import com.vk.dto.photo.Photo
import com.vk.upload.base.checkUploadAnswer
import org.json.JSONObject
import java.io.File

/** The address that a wall photo is uploaded to (a community's wall when [groupId] > 0). */
class PhotosGetWallUploadServer(groupId: Int) : ApiRequest<String>("photos.getWallUploadServer") {
    init {
        if (groupId > 0) param("group_id", groupId)
    }

    override fun parse(json: JSONObject): String = json.getJSONObject("response").getString("upload_url")
}

/** Saves an uploaded wall photo from the upload's answer (server, photo, hash); answers the photo. */
class PhotosSaveWallPhoto(upload: JSONObject, groupId: Int) : ApiRequest<Photo>("photos.saveWallPhoto") {
    init {
        param("server", upload.optString("server"))
        param("photo", upload.optString("photo"))
        param("hash", upload.optString("hash"))
        if (groupId > 0) param("group_id", groupId)
    }

    override fun parse(json: JSONObject) = Photo(json.getJSONArray("response").getJSONObject(0))
}

/**
 * Uploads a picked photo to the wall: upload address, multipart upload of the file (its outcome goes to the upload statistics),
 * save. Runs on the caller's thread.
 */
object PhotosWallUpload {
    @JvmStatic
    fun upload(fileUri: String, groupId: Int): Photo {
        val uri = Uri.parse(fileUri)
        val file = if (uri.scheme == null || uri.scheme == "file") File(uri.path!!).inputStream() else AppContextHolder.context.contentResolver.openInputStream(uri)!!
        val url = try {
            PhotosGetWallUploadServer(groupId).execSync()
        } catch (e: Throwable) {
            file.close()
            throw e
        }
        val body = MultipartUpload.post(url, "photo", uri.lastPathSegment ?: "photo.jpg", "image/jpeg", file)
        val json = checkUploadAnswer("photos.saveWallPhoto", url, fileUri, body)
        return PhotosSaveWallPhoto(json, groupId).execSync()
    }
}
