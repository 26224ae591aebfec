/*
 * Reports an upload server's answer to upload statistics. checkUploadAnswer parses the body and
 * sends SUCCESS or FAIL with the error code through sendUploadStats. It then throws the server's
 * error, if there is one. sendUploadStats fills the request builder, reads the file's size and
 * name from its path, and sends the request without waiting for it.
 */
@file:JvmName("UploadStats")

package com.vk.upload.base

import android.net.Uri
import com.vk.core.util.AppContextHolder
import com.dalsaza.lite.api.stats.StatsTrackUploadServerStateAPIRequest
import com.dalsaza.lite.upload.UploadUtils
import com.vk.api.sdk.exceptions.VKApiExecutionException
import org.json.JSONObject
import java.io.File

fun sendUploadStats(
    methodName: String,
    uploadUrl: String,
    filePath: String,
    state: StatsTrackUploadServerStateAPIRequest.State?,
    errorCode: Int,
    responseBody: String
) {
    val builder = StatsTrackUploadServerStateAPIRequest.Builder()
    builder.methodName = methodName
    builder.uploadUrl = uploadUrl
    val uri = Uri.parse(filePath)
    builder.fileSize = getFileSize(uri)
    builder.fileName = getFileName(uri)
    builder.state = state
    builder.errorCode = errorCode
    // The body is sent only on failure.
    builder.responseBody =
        if (state == StatsTrackUploadServerStateAPIRequest.State.SUCCESS) ""
        else responseBody
    // Subscribed without handlers, so the result is not read.
    StatsTrackUploadServerStateAPIRequest(builder).toObservable().subscribe()
}

/** The upload server's answer [body], its outcome sent to the upload statistics; an error in it is thrown. */
fun checkUploadAnswer(methodName: String, uploadUrl: String, filePath: String, body: String): JSONObject {
    val json = JSONObject(body)
    val error = json.optJSONObject("error")
    val state = if (error == null) StatsTrackUploadServerStateAPIRequest.State.SUCCESS else StatsTrackUploadServerStateAPIRequest.State.FAIL
    // The stats go out before the throw, so failures are recorded too.
    sendUploadStats(methodName, uploadUrl, filePath, state, error?.optInt("error_code") ?: 0, body)
    error?.let { throw VKApiExecutionException(it.optInt("error_code"), it.optString("error_msg")) }
    return json
}

/**
 * Returns -1 when no descriptor opens or anything throws.
 */
fun getFileSize(uri: Uri): Long {
    return try {
        val fd =
            AppContextHolder.context.contentResolver.openAssetFileDescriptor(uri, "r")
                ?: return -1
        var result = fd.use { it.length }

        // Fall back to the size on disk when the descriptor reports no length
        if (result <= 0L) {
            result = File(uri.toString()).length()
        }
        result
    } catch (e: Exception) {
        -1
    }
}

fun getFileName(uri: Uri): String {
    // Content URIs get their name from UploadUtils; other URIs use the last path segment, or ""
    // when there is none.
    return if (uri.scheme == "content") {
        UploadUtils.resolveName(uri)
    } else {
        uri.lastPathSegment ?: ""
    }
}
