/*
 * Opens the attachments history of dialog 2 and checks one audio row and three document rows, with
 * their texts and thumbnails. It then taps the audio row twice and checks the play icon each time.
 * Rows are real child views only after layout, so the list is laid out again after every click.
 * The model's diffs are collected from the point of subscription, so only the two playback changes
 * are counted, not the initial load.
 */
package com.vk.im.ui.components.attaches_history

import com.vk.im.ui.openChat
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.vk.im.ui.ImUiTest
import com.vk.im.ui.R
import com.vk.im.ui.components.attaches_history.attaches.model.ListWithDiff
import com.vk.im.ui.fragments.AttachesHistoryFragment
import com.vk.im.ui.fragments.ChatFragment
import com.vk.navigation.Navigator
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** A dialog's audios and documents; an audio plays, then pauses. */
@RunWith(RobolectricTestRunner::class)
class AttachesHistoryTest : ImUiTest() {
    /**
     * Reads the text of the TextView with this id inside one row.
     */
    private fun text(v: View, id: Int) = v.findViewById<TextView>(id).text.toString()

    @Test
    fun historyRowsAndPlayback() {
        // Dialog 2's chat is opened before its history, which is then opened with the same dialog
        // id.
        openChat(2)
        val history = open<AttachesHistoryFragment>(Navigator(AttachesHistoryFragment::class.java).apply { args.putInt(ChatFragment.ARG_DIALOG, 2) })
        val list = history.view as RecyclerView
        // Four items: one audio and three documents.
        com.vk.newsfeed.waitUntil("history") { list.adapter!!.itemCount == 4 }
        // Without a layout the RecyclerView has no child rows to read.
        layout(list)
        assertEquals(4, list.childCount)
        val audio = list.getChildAt(0)
        assertEquals(listOf("Blue Hours", "Nina Park", "3:33"), listOf(text(audio, R.id.vkim_title), text(audio, R.id.vkim_artist), text(audio, R.id.vkim_duration)))
        val docs = (1..3).map { list.getChildAt(it) }
        // The documents are not in name order: 42, then 43, then 41.
        assertEquals(listOf("report42.pdf", "report43.pdf", "report41.pdf"), docs.map { text(it, R.id.vkim_docs_item_title) })
        assertEquals("pdf", text(docs[0], R.id.vkim_doc_item_type))
        assertTrue(text(docs[0], R.id.vkim_docs_item_info).startsWith("2.5 MB · 15 December"))
        // The first two documents show a thumbnail; the third keeps its slot but hides it.
        assertEquals(listOf(View.VISIBLE, View.VISIBLE, View.INVISIBLE), docs.map { it.findViewById<View>(R.id.vkim_docs_item_thumb).visibility })

        val diffs = ArrayList<ListWithDiff>()
        // Subscribed after the load, so the diffs count only the changes made by the clicks.
        history.model.observeDiffs().subscribe { diffs += it }
        val icon = { list.getChildAt(0).findViewById<View>(R.id.vkim_audio_play_icon) }
        // No play icon is shown before the audio has been tapped.
        assertEquals(View.GONE, icon().visibility)
        list.getChildAt(0).performClick()
        layout(list)
        // While playing, the icon is visible and activated.
        assertTrue(icon().visibility == View.VISIBLE && icon().isActivated)
        list.getChildAt(0).performClick()
        layout(list)
        // After pausing, the icon stays visible but is no longer activated.
        assertTrue(icon().visibility == View.VISIBLE && !icon().isActivated)
        // Each click produced exactly one diff.
        assertEquals(2, diffs.size)
    }
}
