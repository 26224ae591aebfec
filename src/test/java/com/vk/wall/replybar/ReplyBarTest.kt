/*
 * Uses ImUiTest's open helper and stub server to show the comment thread built from
 * CommentThreadFragment.builder(2, 1). The write bar is the thread root's second child. Send is
 * reached by position, as the fourth child of the bar's second child. Mentions are inserted at the
 * cursor through thread.replyBar and posted in the [id|name] form, and each send is counted in
 * thread.sent. The last part long-presses the attachment button and runs the popup's first item
 * with the field empty.
 */
package com.vk.wall.replybar

import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import com.dalsaza.lite.ui.WriteBar
import com.vk.im.ui.ImUiTest
import com.vk.im.ui.R
import com.vk.wall.thread.CommentThreadFragment
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowPopupMenu
import org.robolectric.shadows.ShadowToast

/** A reply with a mention is posted under the post; "post now" with nothing written fails. */
@RunWith(RobolectricTestRunner::class)
class ReplyBarTest : ImUiTest() {
    @Test
    fun replyIsPostedWithMention() {
        val thread = open<CommentThreadFragment>(CommentThreadFragment.builder(2, 1))
        val bar = (thread.view as ViewGroup).getChildAt(1) as WriteBar
        assertEquals(View.VISIBLE, bar.visibility)
        val edit = bar.findViewById<EditText>(R.id.writebar_edit)
        edit.setText("Nice view, ")
        // The cursor goes to the end so the mention lands after "Nice view, ".
        edit.setSelection(edit.length())
        thread.replyBar.insertMention(3, "Anton")
        ((bar.getChildAt(1) as ViewGroup).getChildAt(3)).performClick()
        com.vk.newsfeed.waitUntil("reply posted") { thread.sent.isNotEmpty() }
        val posted = server.store.select("wall_comments") { it.optInt("post_id") == 1 }.last()
        assertEquals("Nice view, [id3|Anton]", posted.optString("text"))
        assertEquals(1, thread.sent.size)
        // The field is emptied after the send, so the next mention starts from an empty text.
        assertEquals("", edit.text.toString())

        // A mentioned name inside another mentioned name: each keeps its own id.
        thread.replyBar.insertMention(4, "Antonina")
        // The cursor is moved past the first mention, so the second one follows it rather than
        // landing inside it.
        edit.setSelection(edit.length())
        thread.replyBar.insertMention(3, "Anton")
        ((bar.getChildAt(1) as ViewGroup).getChildAt(3)).performClick()
        com.vk.newsfeed.waitUntil("second reply posted") { thread.sent.size == 2 }
        // "Anton" is a prefix of "Antonina", yet each name keeps its own id in the posted text.
        assertEquals("[id4|Antonina] [id3|Anton]", server.store.select("wall_comments") { it.optInt("post_id") == 1 }.last().optString("text"))

        thread.replyBar.onLongClick(bar.findViewById(R.id.edit_write_bar_attachment_fix))
        // Runs the popup's first item directly, without tapping the menu view; the field is empty
        // after the second send.
        ShadowPopupMenu.getLatestPopupMenu().menu.performIdentifierAction(ShadowPopupMenu.getLatestPopupMenu().menu.getItem(0).itemId, 0)
        assertEquals(thread.getString(R.string.error), ShadowToast.getTextOfLatestToast())
    }
}
