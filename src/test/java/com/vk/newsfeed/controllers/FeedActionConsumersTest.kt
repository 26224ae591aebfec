/*
 * Drives feed post menus against the stub server: a long click opens the row's popup menu, and the
 * test calls its click listener with the item at an index. The first test hides a seeded post,
 * edits and deletes the user's own post, then fails to hide a post already removed from the
 * server. The second hides the latest-news block and collects the removal events it sends. Each
 * step waits for the feed to change and checks the latest toast and the server store.
 */
package com.vk.newsfeed.controllers

import android.app.AlertDialog
import android.content.DialogInterface
import android.widget.EditText
import com.dalsaza.lite.R
import com.vk.dto.newsfeed.entries.LatestNews
import com.vk.dto.newsfeed.entries.Post
import com.vk.newsfeed.NewsfeedFragment
import com.vk.newsfeed.findList
import com.vk.newsfeed.openScreen
import com.vk.newsfeed.openSection
import com.vk.newsfeed.rows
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
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowPopupMenu
import org.robolectric.shadows.ShadowToast

/**
 * A feed post's long-tap menu hides it, edits the user's own post's text or deletes it; the latest-news block's hides it with
 * its articles; each result toasts and updates the feed through its consumer.
 */
@RunWith(RobolectricTestRunner::class)
@org.robolectric.annotation.Config(qualifiers = "h900dp")
class FeedActionConsumersTest {

    /**
     * Picks the row by its index among the list's laid-out children.
     */
    private fun menuAction(list: android.support.v7.widget.RecyclerView, row: Int, item: Int) = menuAction(list.getChildAt(row), item)

    private fun menuAction(row: android.view.View, item: Int) {
        row.performLongClick()
        val menu = ShadowPopupMenu.getLatestPopupMenu()
        // The listener is called directly with the menu's item at index item, just as tapping that
        // item would.
        shadowOf(menu).onMenuItemClickListener.onMenuItemClick(menu.menu.getItem(item))
    }

    @Test
    fun postMenuHidesEditsAndDeletes() {
        val server = startFeedServer()
        // The added post belongs to user 1, the signed-in account, so it is the user's own and can
        // be edited and deleted.
        server.store.add("wall_posts", Store.obj("owner_id", 1, "from_id", 1, "date", 1800000000, "text", "My own post", "post_type", "post"))
        val app = RuntimeEnvironment.getApplication()
        val feed = openScreen(NewsfeedFragment.Builder().intent(app)) as NewsfeedFragment
        val list = findList(feed.view!!)!!
        // Row 0 is the composer, so rows 1 to 3 hold the first three feed entries.
        waitUntil("feed loaded") { list.childCount >= 4 }
        assertEquals(listOf("Anna Lee / My own post", "Tea shop / Green tea, fresh from the hills", "City news / The bridge opens on Monday"),
            rows(list).subList(1, 4))

        // Item 0 hides the entry; the check passes once row 3 shows something else, the toast
        // reads "entry hidden" and feed_hidden has exactly one row.
        menuAction(list, 3, 0)
        waitUntil("hidden") { rows(list)[3] != "City news / The bridge opens on Monday" }
        assertEquals(app.getString(R.string.newsfeed_entry_hidden), ShadowToast.getTextOfLatestToast())
        assertEquals(1, server.store.table("feed_hidden").size)

        // Item 1 on the user's own post opens a dialog whose view is an EditText; the positive
        // button saves the text.
        menuAction(list, 1, 1)
        val dialog = ShadowAlertDialog.getLatestDialog() as AlertDialog
        (shadowOf(dialog).view as EditText).setText("My edited post")
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitUntil("edited") { rows(list)[1] == "Anna Lee / My edited post" }
        assertEquals(app.getString(R.string.newsfeed_post_saved), ShadowToast.getTextOfLatestToast())
        // The server's own record for user 1 must carry the new text as well.
        assertEquals("My edited post", server.store.first("wall_posts") { it.optInt("owner_id") == 1 && it.optString("post_type") == "post" }.optString("text"))

        // The post is taken from the presenter before deletion, so the wait checks that this
        // object left the entries.
        val own = feed.presenter.getEntries()[0] as Post
        menuAction(list, 1, 2)
        waitUntil("deleted") { !feed.presenter.getEntries().contains(own) }
        // A post gone from the server can't be hidden: the error toast.
        server.store.remove("wall_posts") { it.optString("text") == "Back from the mountains" }
        // Deleting shifted the rows, so the row is found by its text.
        menuAction(list, rows(list).indexOfFirst { it.contains("Back from the mountains") }, 0)
        waitUntil("error toast") { ShadowToast.getTextOfLatestToast() == app.getString(R.string.newsfeed_action_error) }
        server.stop()
    }

    /**
     * Finds the one LatestNews entry and its adapter position by view type, then scrolls to it,
     * because off-screen positions have no view holder. Hiding it must remove the block, send a
     * removal event for the block and for each of its articles, toast, and store one feed_hidden
     * row of type "latest_news".
     */
    @Test
    fun latestNewsBlockHidesWithItsArticles() {
        val server = startFeedServer()
        val feed = openScreen(openSection("feed")) as NewsfeedFragment
        val list = findList(feed.view!!)!!
        waitUntil("feed loaded") { feed.presenter.getEntries().any { it is LatestNews } }
        val block = feed.presenter.getEntries().filterIsInstance<LatestNews>().single()
        val position = (0 until list.adapter!!.itemCount).first { list.adapter!!.getItemViewType(it) == com.vk.newsfeed.EntriesAdapter.TYPE_LATEST_NEWS }
        list.scrollToPosition(position)
        waitUntil("block shown") { list.findViewHolderForAdapterPosition(position) != null }
        val row = list.findViewHolderForAdapterPosition(position)!!.itemView
        assertEquals(listOf("Latest news", "How the bridge was built", "City news", "Ten teas to try", "Tea shop"), texts(row))

        val removed = ArrayList<Any>()
        // Only EVENT_ENTRY_REMOVED events are kept; the subscription is disposed once the block is
        // gone, so later events cannot join the list.
        val events = NewsfeedController.eventBus.events().filter { it.id == NewsfeedController.EVENT_ENTRY_REMOVED }.subscribe { removed += it.data }
        menuAction(row, 0)
        waitUntil("hidden") { !feed.presenter.getEntries().contains(block) }
        events.dispose()
        // The block comes first, then its items in their own order.
        assertEquals(listOf<Any>(block) + block.items, removed)
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.newsfeed_latest_news_hidden), ShadowToast.getTextOfLatestToast())
        assertEquals("latest_news", server.store.table("feed_hidden").single().optString("type"))
        server.stop()
    }
}
