package com.vk.im.ui.components.msg_search

import android.view.View
import com.vk.im.ui.fragments.ChatFragment
import com.vk.im.ui.openMsgSearch
import com.vk.im.ui.fragments.MsgSearchFragment
import com.vk.navigation.Navigator
import com.vk.navigation.NavigatorActivity
import com.vk.newsfeed.openScreen
import com.vk.newsfeed.openSection
import com.vk.newsfeed.startFeedServer
import com.vk.newsfeed.waitUntil
import com.vk.stub.server.Store
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * Words only on the server are found, page by page, each message with
 * its dialog's name; dialogs through the local index; offline, the search can be tried again; a
 * found message opens its chat at it.
 */
@RunWith(RobolectricTestRunner::class)
class MsgSearchTest {
    private fun layout(view: View, height: Int) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY))
        view.layout(0, 0, 1080, height)
    }

    @Test
    fun serverWordsPagedAndOffline() {
        val server = startFeedServer()
        repeat(25) { server.store.add("messages", Store.obj("peer_id", 2, "from_id", 2, "date", 1765807000 + it, "text", "Stove no. $it")) }
        val search = openMsgSearch()
        val pages = search.vc.pagerAdapter
        val peers = pages.getPageData(0).listAdapter
        val msgs = pages.getPageData(1).listAdapter

        search.vc.queryView.setText("kim")
        waitUntil("user dialog by name") { peers.items.size == 1 }
        assertEquals(listOf(2 to "Boris Kim"), peers.items.map { it.dialog.id to it.title })

        search.vc.queryView.setText(" stove ")
        // The trip's latest message, which the dialogs list stored, is older: it comes in its place on a later page.
        waitUntil("first page") { msgs.items.size == 20 }
        assertEquals("Stove no. 24" to "Boris Kim", msgs.items[0].let { (it.msg as com.vk.im.engine.models.messages.MsgFromUser).text to it.title })
        val list = pages.viewHolders[1].recyclerView
        layout(list, 600)
        list.scrollBy(0, 100000)
        waitUntil("the rest") { msgs.items.size == 26 }
        assertEquals("I can bring the stove" to "Weekend trip", msgs.items.last().let { (it.msg as com.vk.im.engine.models.messages.MsgFromUser).text to it.title })

        list.scrollToPosition(0)
        layout(list, 600)
        list.getChildAt(0).performClick()
        val next = shadowOf(search.activity).nextStartedActivity
        assertEquals(ChatFragment::class.java.name, next.getStringExtra(NavigatorActivity.KEY_FRAGMENT))
        assertEquals(msgs.items[0].msg!!.vkId, next.getBundleExtra(NavigatorActivity.KEY_ARGS)!!.getInt(MsgSearchFragment.ARG_MSG_VK_ID))

        server.stop()
        search.vc.queryView.setText("tent")
        waitUntil("offline row") { msgs.offline != null }
        layout(list, 600)
        assertEquals(1, list.childCount)
        list.getChildAt(0).performClick()
        waitUntil("searched again") { msgs.offline?.first == "tent" }
    }

    /** A stored match that the server no longer finds, older than the first page, comes with the last page. */
    @Test
    fun storedOnlyMatchOnLaterPage() {
        val server = startFeedServer()
        repeat(25) { server.store.add("messages", Store.obj("peer_id", 2, "from_id", 2, "date", 1765807000 + it, "text", "Stove no. $it")) }
        val search = openMsgSearch()
        server.store.remove("messages") { it.optString("text") == "I can bring the stove" }
        val msgs = search.vc.pagerAdapter.getPageData(1).listAdapter
        search.vc.queryView.setText("stove")
        waitUntil("first page") { msgs.items.size == 20 }
        val list = search.vc.pagerAdapter.viewHolders[1].recyclerView
        layout(list, 600)
        list.scrollBy(0, 100000)
        waitUntil("the rest") { msgs.items.size == 26 }
        assertEquals("I can bring the stove", (msgs.items.last().msg as com.vk.im.engine.models.messages.MsgFromUser).text)
        server.stop()
    }

    /** The search, opened from the messages section's list, shows its hints on opening. */
    @Test
    fun hintsOnOpening() {
        val server = startFeedServer()
        val search = openMsgSearch()
        val peers = search.vc.pagerAdapter.getPageData(0).listAdapter
        waitUntil("hints") { peers.items.isNotEmpty() }
        assertEquals(listOf("Weekend trip", "Anton Rey", "Boris Kim"), peers.items.map { it.title })
        server.stop()
    }
}
