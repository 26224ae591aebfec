package com.vk.upload

import android.net.Uri
import com.dalsaza.lite.api.stats.StatsTrackUploadServerStateAPIRequest.State
import com.vk.newsfeed.startFeedServer
import com.vk.newsfeed.waitUntil
import com.vk.upload.base.getFileSize
import com.vk.upload.base.sendUploadStats
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.File

/** MSC-23: an upload's outcome is reported with the file's name; a success carries no body, a missing file has size -1. */
@RunWith(RobolectricTestRunner::class)
class UploadStatsTest {
    @Test
    fun reportsReachServer() {
        val server = startFeedServer()
        val file = File(RuntimeEnvironment.getApplication().cacheDir, "photo.jpg").apply { writeBytes(ByteArray(1234)) }
        sendUploadStats("photos.save", "https://upload.local/p", Uri.fromFile(file).toString(), State.SUCCESS, 0, "{\"ok\":1}")
        sendUploadStats("photos.save", "https://upload.local/p", "/no/such.jpg", State.FAIL, 500, "oops")
        val rows = server.store.table("upload_stats")
        waitUntil("reports") { rows.size == 2 }
        val byState = rows.associateBy { it.getString("state") }
        assertEquals(listOf("photo.jpg", ""), byState["success"]!!.let { listOf(it.getString("file_name"), it.getString("response_body")) })
        assertEquals(listOf("-1", "oops"), byState["fail"]!!.let { listOf(it.getString("file_size"), it.getString("response_body")) })
        assertEquals(-1L, getFileSize(Uri.parse("content://none/x")))
        server.stop()
    }
}
