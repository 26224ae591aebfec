/*
 * Opens the notifications screen on the feed server and runs each cell's action, reading rows as
 * joined texts. The first cell's unsubscribe is clicked twice. The store's "notification_sources"
 * table is emptied between the clicks, so the second request fails and the row ends in "Try
 * again". The second cell starts an ACTION_VIEW intent, after which every stored notification must
 * reach viewed = 1.
 */
package com.vk.notifications

import android.content.Intent
import com.vk.newsfeed.findList
import com.vk.newsfeed.openScreen
import com.vk.newsfeed.rows
import com.vk.newsfeed.startFeedServer
import com.vk.newsfeed.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The notifications screen lists the notifications; an "unsubscribe" action shows its outcome (done, then "try again" once the source is gone), an "open_url" cell opens its link. */
@RunWith(RobolectricTestRunner::class)
class NotificationsFragmentTest {

    @Test
    fun actionsShowTheirOutcome() {
        val server = startFeedServer()
        val screen = openScreen(NotificationsFragment.Builder().intent(RuntimeEnvironment.getApplication())) as NotificationsFragment
        val list = findList(screen.view!!)!!
        waitUntil("loaded") { list.childCount == 2 }
        assertEquals(listOf("City news / A new post in a community you follow / Unsubscribe",
            "Boris Kim liked your post / Back from the mountains / Open"), rows(list))

        list.getChildAt(0).performClick()
        waitUntil("unsubscribed") { rows(list)[0].endsWith("/ Unsubscribed") }
        // The always-true predicate removes every source row.
        server.store.remove("notification_sources") { true }
        list.getChildAt(0).performClick()
        waitUntil("failed") { rows(list)[0].endsWith("/ Try again") }

        list.getChildAt(1).performClick()
        val open = shadowOf(screen.activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, open.action)
        assertEquals("https://vk.local/wall2_1", open.dataString)
        // Checked on the server store, so the wait covers the request that marks them seen.
        waitUntil("marked seen") { server.store.table("notifications").all { it.optInt("viewed") == 1 } }
        server.stop()
    }
}
