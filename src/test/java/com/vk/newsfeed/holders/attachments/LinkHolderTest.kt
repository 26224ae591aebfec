/*
 * Checks the link row of a feed post in two ways: a tap and the long-tap menu. The test scrolls to
 * position 4 and digs the link row out of the post's view tree. A plain click should start the
 * wiki preview screen with the post's owner and post ids and record an analytics event. A long
 * click opens a dialog, and its first item should start an ACTION_VIEW intent for the link. Each
 * click's outcome is read from the activity shadow's next started intent, so the checks must
 * follow the order of the clicks.
 */
package com.vk.newsfeed.holders.attachments

import com.vk.newsfeed.openFeed
import android.content.Intent
import android.view.ViewGroup
import com.dalsaza.lite.data.Analytics
import com.dalsaza.lite.fragments.WikiViewFragment
import com.vk.navigation.NavigatorActivity
import com.vk.newsfeed.NewsfeedFragment
import com.vk.newsfeed.findList
import com.vk.newsfeed.openScreen
import com.vk.newsfeed.startFeedServer
import com.vk.newsfeed.texts
import com.vk.newsfeed.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** A post's link shows as a row; a tap opens its wiki preview (tracked), the long-tap menu opens the link itself. */
@RunWith(RobolectricTestRunner::class)
class LinkHolderTest {

    @Test
    fun linkRowOpensPreviewOrLink() {
        val server = startFeedServer()
        val feed = openFeed()
        val list = findList(feed.view!!)!!
        list.scrollToPosition(4)
        // Any holder at position 4 will do; the row lookup below depends only on the view-tree
        // shape, not on the holder type.
        waitUntil("post with link") { list.findViewHolderForAdapterPosition(4) != null }
        // The row sits in the post view's third child, as that group's first child; a change to
        // the post layout moves it.
        val row = ((list.findViewHolderForAdapterPosition(4)!!.itemView as ViewGroup).getChildAt(2) as ViewGroup).getChildAt(0)
        assertEquals(listOf("North ridge trail", "trails.local"), texts(row))

        // A plain tap goes to the preview, not to the browser; the browser intent comes only from
        // the long-tap menu below.
        row.performClick()
        val wiki = shadowOf(feed.activity).nextStartedActivity
        assertEquals(WikiViewFragment::class.java.name, wiki.getStringExtra(NavigatorActivity.KEY_FRAGMENT))
        val args = wiki.getBundleExtra(NavigatorActivity.KEY_ARGS)!!
        // The preview is opened by owner and post id (-11 and 5) as ints in the args bundle, not
        // by the URL.
        assertEquals(listOf(-11, 5), listOf(args.getInt("oid"), args.getInt("pid")))
        // last() picks the most recent "post_interaction" event, so events committed earlier in
        // the run do not break the check.
        val event = Analytics.committed().last { it.name == "post_interaction" }
        // The event's post_id is a string joined with an underscore, here "2_1", distinct from the
        // ids passed to the preview.
        assertEquals(listOf("attached_link_click", "2_1"), listOf(event.params["type"], event.params["post_id"]))

        row.performLongClick()
        // The long tap shows an AlertDialog; item 0 is the one that opens the link.
        shadowOf(ShadowDialog.getLatestDialog() as android.app.AlertDialog).clickOnItem(0)
        val view = shadowOf(feed.activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, view.action)
        assertEquals("vklink://view/?https://trails.local/north-ridge", view.dataString)
        server.stop()
    }
}
