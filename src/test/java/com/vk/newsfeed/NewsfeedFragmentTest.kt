/*
 * Checks the feed's first five rows against the server's seed, with the composer row "What's new?"
 * first, and checks that tapping that row starts the PostingFragment screen. Publishing from the
 * editor must close it, put the new post right under the composer, and make it the server's first
 * item. The h900dp qualifier gives the list enough height to lay out five rows.
 */
package com.vk.newsfeed

import android.widget.Button
import com.vk.api.feed.NewsfeedGet
import com.vk.dto.newsfeed.entries.Post
import com.vk.navigation.NavigatorActivity
import com.vk.newsfeed.posting.PostingFragment
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The feed lists the server's posts under "write a post", which opens the editor; what it publishes tops the feed. */
@RunWith(RobolectricTestRunner::class)
@org.robolectric.annotation.Config(qualifiers = "h900dp")
class NewsfeedFragmentTest {

    @Test
    fun writePostOpensEditorAndPublishedPostTopsFeed() {
        val server = startFeedServer()
        val feed = openFeed()
        val list = findList(feed.view!!)!!
        waitUntil("feed shown") { list.childCount >= 5 }
        assertEquals(listOf("What's new?", "City news / The bridge opens on Monday", "Boris Kim / Finally! See you there",
            "Tea shop / Green tea, fresh from the hills", "Boris Kim / Back from the mountains / North ridge trail / trails.local"), rows(list).take(5))

        list.getChildAt(0).performClick()
        val next = shadowOf(feed.activity).nextStartedActivity
        // The screen is named by the fragment class in the Navigator intent's KEY_FRAGMENT extra.
        assertEquals(PostingFragment::class.java.name, next.getStringExtra(NavigatorActivity.KEY_FRAGMENT))
        val editor = openScreen(next) as PostingFragment
        editor.text.setText("Hello from the editor")
        (editor.publish as Button).performClick()
        // The editor's activity finishing is the sign that publishing went through.
        waitUntil("published") { editor.activity!!.isFinishing }

        // Row 0 stays the composer, so the new post is expected at row 1, ending with its text.
        waitUntil("feed shows it") { rows(list).getOrNull(1)?.endsWith("/ Hello from the editor") == true }
        // NewsfeedGet is run synchronously against the server, so this checks the stored order
        // rather than the screen's.
        val first = NewsfeedGet(null, 1).execSync().items[0] as Post
        assertEquals("Hello from the editor", first.text)
        server.stop()
    }
}
