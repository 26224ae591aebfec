/*
 * Opens the posting editor for owner 1 and waits for the previews strip to hold three backgrounds.
 * The option button shows the strip, the third entry is picked, and the post is published with
 * some text. The stub server then holds the upload report in its upload_stats table, whose six
 * fields are read by name.
 */
package com.vk.upload

import android.view.View
import android.widget.Button
import android.support.v7.widget.RecyclerView
import com.dalsaza.lite.R
import com.vk.newsfeed.openScreen
import com.vk.newsfeed.posting.PostingFragment
import com.vk.newsfeed.posting.PostingFragmentBuilder
import com.vk.newsfeed.startFeedServer
import com.vk.newsfeed.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** A poster post's picture upload reports its outcome: success, with no body; the drawn picture has no file, so its size is -1. */
@RunWith(RobolectricTestRunner::class)
class UploadStatsTest {
    @Test
    fun posterUploadIsReported() {
        val server = startFeedServer()
        val editor = openScreen(PostingFragmentBuilder.create().withOwner(1, "Anna Lee").intent(RuntimeEnvironment.getApplication())) as PostingFragment
        val root = editor.view!!
        val strip = root.findViewById<RecyclerView>(R.id.posting_bottom_previews)
        // The adapter must hold all three items before the strip is shown, or index 2 below would
        // not exist.
        waitUntil("backgrounds loaded") { strip.adapter!!.itemCount == 3 }
        root.findViewById<View>(R.id.posting_bottom_option).performClick()
        // childCount counts only laid-out children, so the click waits until all three are
        // attached.
        waitUntil("strip") { strip.childCount == 3 }
        strip.getChildAt(2).performClick()
        editor.text.setText("Sunny day")
        (editor.publish as Button).performClick()
        waitUntil("reported") { server.store.table("upload_stats").isNotEmpty() }
        val report = server.store.table("upload_stats").single()
        // toString turns each field into text, so numbers such as 0 and -1 compare with the
        // expected strings. single() above fails if the upload was reported more than once.
        assertEquals(listOf("wall.post", "success", "0", "", "-1", "poster"),
            listOf("method_name", "state", "error_code", "response_body", "file_size", "file_name").map { report.get(it).toString() })
        server.stop()
    }
}
