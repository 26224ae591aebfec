/*
 * Drives the story share flow through a chain of screens. The viewer is opened with ImUiTest's
 * open helper, and its last child button is clicked until an activity start is recorded. The
 * captured intent is built by hand into a NavigatorActivity to reach the StoryShareFragment. Once
 * the list has rows, the first row is checked and Send is pressed. The stub server's messages
 * table is then searched for the story's attachment, and its peer ids are compared with the first
 * dialog the engine loads.
 */
package com.vk.stories.d

import android.os.Looper
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import com.dalsaza.lite.R
import com.vk.im.ui.ImUi
import com.vk.im.ui.ImUiTest
import com.vk.im.ui.components.dialogs_list.DialogsListLoadCmd
import com.vk.navigation.NavigatorActivity
import com.vk.stories.StoryShareFragment
import com.vk.stories.StoryViewFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The story viewer's share lists the dialogs without a loading view; a tapped row is checked and Send sends the story there. */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35])
class StoriesDialogHolderTest : ImUiTest() {
    /**
     * Polls up to 200 times, idling the main looper before each check and sleeping 30 ms after
     * each failure. Background work therefore has about six seconds before the test fails with
     * "timed out".
     */
    private fun waitFor(check: () -> Boolean) {
        for (i in 0 until 200) {
            shadowOf(Looper.getMainLooper()).idle()
            if (check()) return
            Thread.sleep(30)
        }
        error("timed out")
    }

    @Test
    fun sharesStoryToCheckedDialog() {
        val viewer = open<StoryViewFragment>(StoryViewFragment.builder())
        val root = viewer.view as ViewGroup
        val share = root.getChildAt(root.childCount - 1) as Button
        // The click is repeated inside the poll, so a click made before the button can start
        // anything is simply tried again. peekNextStartedActivity leaves the intent queued for the
        // next line to take.
        waitFor { share.performClick(); shadowOf(activity!!.get()).peekNextStartedActivity() != null }
        val next = shadowOf(activity!!.get()).nextStartedActivity
        // Robolectric only records started activities, so the captured intent has to be built and
        // set up as a new activity here.
        val screen = Robolectric.buildActivity(NavigatorActivity::class.java, next).setup()
        val fragment = screen.get().supportFragmentManager.fragments[0] as StoryShareFragment
        waitFor { fragment.list.recyclerView.adapter!!.itemCount > 0 && fragment.list.loadingView.visibility == android.view.View.GONE }
        // RecyclerView binds view holders only in a layout pass; without it
        // findViewHolderForAdapterPosition(0) returns null.
        layout(fragment.view!!)
        val row = fragment.list.recyclerView.findViewHolderForAdapterPosition(0)!!.itemView
        row.performClick()
        assertTrue(row.findViewById<CheckBox>(R.id.check).isChecked)
        val send = (fragment.view as ViewGroup).getChildAt(1) as Button
        send.performClick()
        waitFor { screen.get().isFinishing }
        // The newest story is shown first: story 2 of user 3.
        val peer = ImUi.engine(RuntimeEnvironment.getApplication()).submitBlocking(DialogsListLoadCmd(50))[0].dialog.id
        // Exactly one stored message may carry the attachment, and its peer_id must be the first
        // dialog's id. A send to no dialog or to several breaks the list equality.
        assertEquals(listOf(peer), server.store.select("messages") { it.optString("attachment") == "story3_2" }.map { it.optInt("peer_id") })
    }
}
