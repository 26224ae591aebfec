/*
 * Runs the bookmarks screen and a community page against a stub server that each test starts
 * itself. The first test switches to the video category and deletes the video bookmark from the
 * server's store, so a long-press removal finds nothing. It then waits for the toast and an empty
 * reload. The second bookmarks community -20 from its page and assigns a tag through the screen's
 * list dialog. It then taps the tag's button and checks the filtered rows.
 */
package com.vk.fave

import android.app.AlertDialog
import android.content.DialogInterface
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import com.vk.fave.entities.FaveCategory
import com.vk.fave.entities.FaveItem
import com.vk.fave.entities.FavePage
import com.vk.navigation.Navigator
import com.vk.newsfeed.findList
import com.vk.newsfeed.openScreen
import com.vk.newsfeed.rows
import com.vk.newsfeed.startFeedServer
import com.vk.newsfeed.waitUntil
import com.vk.profile.ui.BaseProfileFragment
import com.vk.profile.ui.community.CommunityFragment
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/**
 * The bookmarks screen lists pages and items by category; a removal that the server
 * no longer finds is not announced as done; a community bookmarked from its page, tagged on the
 * bookmarks screen, shows under its tag.
 */
@RunWith(RobolectricTestRunner::class)
class FaveTest {
    private val app = RuntimeEnvironment.getApplication()

    /**
     * Each call opens a new bookmarks screen.
     */
    private fun bookmarks() = openScreen(Navigator(FaveFragment::class.java).intent(app)) as FaveFragment

    /**
     * Searches depth first. It returns the view itself if it is a Button with exactly this text,
     * or else the first match among its children in order. It returns null when nothing matches or
     * when the view is not a ViewGroup.
     */
    private fun button(view: View, text: String): View? = if (view is Button && view.text == text) view
        else (view as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { button(g.getChildAt(it), text) } }

    @Test
    fun listedByCategoryAndRemoved() {
        val server = startFeedServer()
        val screen = bookmarks()
        // The default category shows three rows, and the first is the Anime club page.
        waitUntil("all") { screen.rows.size == 3 }
        assertEquals("Anime club", (screen.rows[0] as FavePage).owner?.name)
        screen.select(FaveCategory.findByTypeName("VIDEO"))
        waitUntil("videos") { screen.rows.size == 1 && screen.rows[0] is FaveItem }
        // The item is removed from the store before the long press, so the server no longer holds
        // the item the row shows.
        server.store.remove("fave_items") { it.optString("type") == "video" }
        val list = findList(screen.view!!)!!
        waitUntil("row") { list.childCount == 1 }
        list.getChildAt(0).performLongClick()
        // The toast reports the miss instead of a successful removal.
        waitUntil("not found") { ShadowToast.getTextOfLatestToast() == "Not in bookmarks" }
        // The reload after the miss leaves the video category empty.
        waitUntil("reloaded") { screen.rows.isEmpty() }
        server.stop()
    }

    @Test
    fun communityBookmarkedFromItsPageShowsUnderItsTag() {
        val server = startFeedServer()
        // -20 is the community's owner id, the same one the fave_items check below looks for.
        val page = openScreen(BaseProfileFragment.ProfileOpener(-20).intent(app)) as CommunityFragment
        waitUntil("page") { page.list.adapter!!.itemCount > 1 }
        // Scrolling to the last item brings the bookmark row into the bound child views.
        page.list.scrollToPosition(page.list.adapter!!.itemCount - 1)
        waitUntil("bookmark row") { "Add to bookmarks" in rows(page.list) }
        // The row's position in rows(page.list) is used as its child index.
        page.list.getChildAt(rows(page.list).indexOf("Add to bookmarks")).performClick()
        waitUntil("bookmarked") { server.store.first("fave_items") { it.optString("type") == "page" && it.optInt("owner_id") == -20 } != null }

        val screen = bookmarks()
        val list = findList(screen.view!!)!!
        // The wait lasts until every row has a child view, so the row index found below also
        // indexes the list's children.
        waitUntil("community row") { list.childCount == screen.rows.size && screen.rows.any { it is FavePage && it.owner?.id == -20 } }
        list.getChildAt(screen.rows.indexOfFirst { it is FavePage && it.owner?.id == -20 }).performClick()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        // The first entry of the dialog's list is picked and then confirmed with the positive
        // button.
        shadowOf(dialog).clickOnItem(0)
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // The community page's tags must become exactly [1].
        waitUntil("tagged") { (screen.rows.firstOrNull { it is FavePage && it.owner?.id == -20 } as FavePage?)?.tags?.map { it.id } == listOf(1) }

        // The tag's button is found by its text anywhere in the screen's view tree.
        button(screen.view!!, "Read later")!!.performClick()
        // Under tag 1 there are two rows: the community page first, then item 12.
        waitUntil("by tag") { screen.tagId == 1 && screen.rows.size == 2 && screen.rows[0] is FavePage }
        assertEquals(-20, (screen.rows[0] as FavePage).owner?.id)
        assertEquals(12, (screen.rows[1] as FaveItem).itemId)
        server.stop()
    }
}
