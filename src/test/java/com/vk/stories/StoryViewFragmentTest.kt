package com.vk.stories

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.dalsaza.lite.R
import com.vk.navigation.NavigatorActivity
import com.vk.newsfeed.findButton
import com.vk.newsfeed.findView
import com.vk.newsfeed.startFeedServer
import com.vk.newsfeed.startSection
import com.vk.newsfeed.waitUntil
import com.vk.stories.views.StoryRepliesAndViewsView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** On others' stories the counter hides without replies or the right to reply, and the reply row without that right; else the counter shows server replies and the viewer's own reply, never views. */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35])
class StoryViewFragmentTest {
    @Test
    fun countsReplies() {
        val server = startFeedServer()
        val activity = startSection("story") as NavigatorActivity
        val root = activity.supportFragmentManager.fragments[0].view as android.view.ViewGroup
        val counters = findView(root, StoryRepliesAndViewsView::class.java)!!
        val replies = counters.findViewById<TextView>(R.id.replies_count)
        // The newest story (user 3's) has no replies and takes none.
        waitUntil("first story") { findView(root, RecyclerView::class.java)!!.adapter != null }
        assertEquals(View.GONE, counters.visibility)
        val reply = findView(root, EditText::class.java)!!
        assertEquals(View.GONE, (reply.parent as View).visibility)
        root.performClick()
        waitUntil("second story") { counters.visibility == View.VISIBLE }
        assertEquals(View.VISIBLE, (reply.parent as View).visibility)
        reply.setText("Nice!")
        findButton(root, "Send")!!.performClick()
        waitUntil("reply counted") { replies.text.toString() == "3" }
        assertEquals(View.GONE, counters.findViewById<View>(R.id.views_count).visibility)
        assertNotNull(server.store.first("messages") { it.optInt("peer_id") == 2 && it.optString("text") == "Nice!" && it.optString("attachment") == "story2_1" })
        server.stop()
    }
}
