/*
 * Opens the friend requests screen against the stub server, waits for its five adapter items, and
 * checks the request messages, the mutual-friend count and the header rows. It then taps a control
 * in the first request's row and checks the server's friends table. Rows are read only after
 * waitUntil, because the list fills asynchronously.
 */
package com.vk.friends

import android.view.ViewGroup
import com.vk.navigation.Navigator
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

/** Requests with their messages and mutual friends, suggestions below; accepting makes a friend on the server. */
@RunWith(RobolectricTestRunner::class)
class FriendRequestsTest {
    @Test
    fun requestsListedAndAccepted() {
        val server = startFeedServer()
        val screen = openScreen(Navigator(FriendRequestsFragment::class.java).intent(RuntimeEnvironment.getApplication())) as FriendRequestsFragment
        val adapter = screen.adapter!!
        // Five items, of which only the first two are checked for messages below; the first has a
        // message and the second has none.
        waitUntil("requests") { adapter.itemCount == 5 }
        assertEquals(listOf("Hi, we met at the club", null), adapter.items.map { it.message })
        assertEquals(1, adapter.items[1].mutualCount)
        val list = findList(screen.view!!)!!
        // The list's child views appear later than the adapter's items, so the row texts are read
        // only once more than two rows are laid out.
        waitUntil("rows") { list.childCount > 2 }
        assertEquals(listOf("Friend requests", "2 requests"), rows(list).take(2))
        (list.getChildAt(2) as ViewGroup).getChildAt(2).performClick()
        waitUntil("accepted") { rows(list)[2].startsWith("Vera Sokol / Request accepted") }
        // The server's friends table lists user_id 2 and then 41; the test expects exactly these
        // two rows, in this order.
        assertEquals(listOf(2, 41), server.store.table("friends").map { it.getInt("user_id") })
        server.stop()
    }
}
