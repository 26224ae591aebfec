package com.vk.api.photos

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.RectF
import com.vk.api.base.ApiRequest
import com.vk.api.base.MultipartUpload
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import org.json.JSONObject
import java.io.ByteArrayOutputStream
import kotlin.math.roundToInt

/** The address that a new photo of [ownerId] (a user; a community as a negative id) is uploaded to. */
class PhotosGetOwnerPhotoUploadServer(ownerId: Int) : ApiRequest<String>("photos.getOwnerPhotoUploadServer") {
    init {
        param("owner_id", ownerId)
    }

    override fun parse(json: JSONObject): String = json.getJSONObject("response").getString("upload_url")
}

/** Makes an uploaded photo (the upload's answer) its owner's photo; answers the photo's address. */
class PhotosSaveOwnerPhoto(upload: JSONObject) : ApiRequest<String>("photos.saveOwnerPhoto") {
    init {
        param("server", upload.optString("server"))
        param("photo", upload.getString("photo"))
        param("hash", upload.getString("hash"))
    }

    override fun parse(json: JSONObject): String = json.getJSONObject("response").getString("photo_src")
}

/** A new photo of a user or a community: the chosen area of a picture, uploaded and saved. */
object OwnerPhotoUpload {
    /** Cuts [area] (edges as fractions of the picture's size) out of the picture at [path] and makes it [ownerId]'s photo. */
    @JvmStatic
    fun upload(ownerId: Int, path: String, area: RectF): Observable<String> = Observable.fromCallable {
        val picture = BitmapFactory.decodeFile(path)
        val left = (area.left * picture.width).roundToInt().coerceIn(0, picture.width - 1)
        val top = (area.top * picture.height).roundToInt().coerceIn(0, picture.height - 1)
        val width = ((area.right * picture.width).roundToInt() - left).coerceIn(1, picture.width - left)
        val height = ((area.bottom * picture.height).roundToInt() - top).coerceIn(1, picture.height - top)
        val jpeg = ByteArrayOutputStream().also { Bitmap.createBitmap(picture, left, top, width, height).compress(Bitmap.CompressFormat.JPEG, 90, it) }
        PhotosSaveOwnerPhoto(post(PhotosGetOwnerPhotoUploadServer(ownerId).execSync(), jpeg.toByteArray())).execSync()
    }.subscribeOn(Schedulers.io())

    /** Sends the picture to the upload address as the multipart part "photo"; answers the upload's result. */
    private fun post(url: String, jpeg: ByteArray) = JSONObject(MultipartUpload.post(url, "photo", "photo.jpg", "image/jpeg", jpeg.inputStream()))
}
