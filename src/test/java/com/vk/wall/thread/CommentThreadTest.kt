/*
 * Adds a comment whose text holds the [id1|Anna] mention to the stub store before the feed opens.
 * The feed then shows it in the preview at adapter position 7. Clicking the preview starts the
 * thread screen, which is built from the recorded intent. The first child of the thread's root is
 * the comment list, read through its texts. The h900dp qualifier gives the screen a taller height
 * for the feed.
 */
package com.vk.wall.thread

import com.vk.newsfeed.openFeed
import com.vk.newsfeed.NewsfeedFragment
import com.vk.newsfeed.findList
import com.vk.newsfeed.openScreen
import com.vk.newsfeed.startFeedServer
import com.vk.newsfeed.texts
import com.vk.newsfeed.waitUntil
import com.vk.stub.server.Store
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The comment thread opened from a feed post's comment preview lists the post's comments from the server, a mention as its name. */
@RunWith(RobolectricTestRunner::class)
@org.robolectric.annotation.Config(qualifiers = "h900dp")
class CommentThreadTest {

    @Test
    fun threadListsTheServersCommentsWithMentionsAsNames() {
        val server = startFeedServer()
        // Added before openFeed, so the first load of the feed and of the thread already includes
        // this comment.
        server.store.add("wall_comments", Store.obj("owner_id", 2, "post_id", 4, "from_id", 2, "date", 1699982000,
            "text", "[id1|Anna], coffee later?", "attachments", org.json.JSONArray()))
        val feed = openFeed()
        val list = findList(feed.view!!)!!
        list.scrollToPosition(7)
        // findViewHolderForAdapterPosition returns null until a layout pass after the scroll has
        // bound position 7.
        waitUntil("comment preview shown") { list.findViewHolderForAdapterPosition(7) != null }
        val preview = list.findViewHolderForAdapterPosition(7)!!.itemView
        // The preview's second text shows the mention as the bare name, without its id markup.
        assertEquals("Anna, coffee later?", texts(preview)[1])
        preview.performClick()

        // The intent recorded by the preview's click is opened as the next screen.
        val thread = openScreen(shadowOf(feed.activity).nextStartedActivity) as CommentThreadFragment
        val comments = (thread.view as android.view.ViewGroup).getChildAt(0)
        waitUntil("comments listed") { texts(comments).size == 2 }
        // The comment already on the server comes before the one added above.
        assertEquals(listOf("Good morning to you too", "Anna, coffee later?"), texts(comments))
        server.stop()
    }
}
