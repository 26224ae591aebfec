/*
 * Opens a posting editor, types text and destroys the editor without publishing, then expects one
 * "draftAdded" broadcast on the local "draft" action. A second, new editor must start with that
 * text. Publishing from it must clear the stored draft and store the text as exactly one wall post
 * on the server.
 */
package com.vk.newsfeed.c

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.support.v4.content.LocalBroadcastManager
import android.widget.Button
import com.vk.navigation.NavigatorActivity
import com.vk.newsfeed.posting.PostingFragment
import com.vk.newsfeed.posting.PostingFragmentBuilder
import com.vk.newsfeed.startFeedServer
import com.vk.newsfeed.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** An editor left unpublished keeps its text as the draft (announced), the next editor starts from it; publishing drops it. */
@RunWith(RobolectricTestRunner::class)
class PostingDraftTest {
    /**
     * Each call builds a new activity with the posting screen for owner 1, so the second editor
     * can get its text only from the draft store.
     */
    private fun editor() = Robolectric.buildActivity(NavigatorActivity::class.java,
        PostingFragmentBuilder.create().withOwner(1, "Anna Lee").intent(RuntimeEnvironment.getApplication())).setup()

    @Test
    fun leftTextIsDraftUntilPublished() {
        val server = startFeedServer()
        val announced = ArrayList<String?>()
        // The receiver collects each broadcast's "type" extra in arrival order, so the check below
        // sees both the count and the order.
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) { announced += intent.getStringExtra("type") }
        }, IntentFilter("draft"))
        val first = editor()
        (first.get().supportFragmentManager.fragments[0] as PostingFragment).text.setText("Half a thought")
        // Leaving the editor through pause, stop and destroy, without publishing, is what keeps
        // the text as the draft.
        first.pause().stop().destroy()
        waitUntil("draft announced") { announced == listOf("draftAdded") }

        val second = editor().get().supportFragmentManager.fragments[0] as PostingFragment
        assertEquals("Half a thought", second.text.text.toString())
        second.publish.performClick()
        waitUntil("published") { second.requireActivity().isFinishing }
        // Publishing empties the stored draft text, which is checked through PostingDraftStore
        // itself.
        waitUntil("draft dropped") { PostingDraftStore.getText() == "" }
        // Exactly one matching row shows that the draft text was published once.
        assertEquals(1, server.store.select("wall_posts") { it.optString("text") == "Half a thought" }.size)
        server.stop()
    }
}
