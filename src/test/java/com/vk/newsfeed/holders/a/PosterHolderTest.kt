/*
 * Checks that a poster post in the newsfeed renders as a PosterHolder and that its second child
 * starts the posting editor for that poster. The test starts a local feed server and opens the
 * feed. It scrolls to adapter position 6 and waits for the holder to bind there. It then taps the
 * holder's second child and reads the intent captured by the activity's shadow.
 */
package com.vk.newsfeed.holders.a

import com.vk.newsfeed.openFeed
import android.view.ViewGroup
import android.widget.TextView
import com.vk.navigation.NavigatorActivity
import com.vk.newsfeed.NewsfeedFragment
import com.vk.newsfeed.findList
import com.vk.newsfeed.openScreen
import com.vk.newsfeed.posting.PostingFragment
import com.vk.newsfeed.posting.PostingFragmentBuilder
import com.vk.newsfeed.startFeedServer
import com.vk.newsfeed.texts
import com.vk.newsfeed.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** A poster post shows as a poster in the feed; its "Try it" opens the editor on that poster's background. */
@RunWith(RobolectricTestRunner::class)
class PosterHolderTest {

    @Test
    fun posterRowOpensEditorWithItsPoster() {
        val server = startFeedServer()
        val feed = openFeed()
        val list = findList(feed.view!!)!!
        list.scrollToPosition(6)
        // scrollToPosition only asks for a layout, so the holder at position 6 may not exist yet;
        // polling until it binds as a PosterHolder keeps the cast on the next line from failing.
        waitUntil("poster shown") { list.findViewHolderForAdapterPosition(6) is PosterHolder }
        val holder = list.findViewHolderForAdapterPosition(6) as PosterHolder
        // The holder's texts in order: the poster's text first, then the "Try it" label that is
        // tapped below.
        assertEquals(listOf("Good morning!", "Try it"), texts(holder.itemView))

        ((holder.itemView as ViewGroup).getChildAt(1) as TextView).performClick()
        // Robolectric records startActivity calls instead of running them, so the editor's screen
        // is read back as the intent that was started.
        val next = shadowOf(feed.activity).nextStartedActivity
        assertEquals(PostingFragment::class.java.name, next.getStringExtra(NavigatorActivity.KEY_FRAGMENT))
        // The editor receives the poster's id through the args bundle; 2 is the id of the poster
        // served at position 6.
        assertEquals(2, next.getBundleExtra(NavigatorActivity.KEY_ARGS)!!.getInt(PostingFragmentBuilder.KEY_POSTER_ID))
        server.stop()
    }
}
