/*
 * Drives an opened chat's header through its panels and actions against the test server. The first
 * test checks the info panel's title and its click to settings, swaps to the actions panel by a
 * long press on a message row, starts the engine's sync so a message sent through the API reaches
 * that panel's dialog, then cancels back and closes the screen. The second clears the history from
 * the header and waits for both the message list and the info state to change. Each test stops
 * sync at its end, after the last wait that needs the long poll.
 */
package com.vk.im.ui.components.dialog_header

import com.vk.im.ui.openChat
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.vk.im.ui.ImUiTest
import com.vk.im.ui.R
import com.vk.im.ui.fragments.ChatFragment
import com.vk.im.ui.fragments.ChatSettingsFragment
import com.vk.navigation.NavigatorActivity
import com.vk.newsfeed.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

/** The chat header loads the dialog, routes clicks, switches panels and clears the history; the actions panel follows the engine's dialog updates. */
@RunWith(RobolectricTestRunner::class)
class DialogHeaderTest : ImUiTest() {
    @Test
    fun headerShowsDialogAndSwitchesPanels() {
        val chat = openChat(2)
        val root = chat.view!!
        assertEquals(2, chat.info.state.dialog!!.id)
        assertEquals("Boris Kim", root.findViewById<TextView>(R.id.title).text.toString())
        root.findViewById<View>(R.id.title).performClick()
        // The title's click starts a new activity, whose fragment extra names the settings screen.
        val next = shadowOf(chat.activity).nextStartedActivity
        assertEquals(ChatSettingsFragment::class.java.name, next.getStringExtra(NavigatorActivity.KEY_FRAGMENT))

        // The long press goes to the row's second child, not to the row itself; the row is the
        // first one of view type 53.
        val video = rows(root.findViewById<RecyclerView>(R.id.vkim_msg_list)).first { it.itemViewType == 53 }
        (video.itemView as ViewGroup).getChildAt(1).performLongClick()
        // Runs the posted main-thread work, so the panel swap is applied before the visibilities
        // are read.
        ShadowLooper.idleMainLooper()
        assertEquals(View.VISIBLE, chat.actions.view!!.visibility)
        assertEquals(View.GONE, chat.info.view!!.visibility)
        // A message the long poll brings changes the dialog: the shown actions panel reloads it.
        val engine = com.vk.im.ui.ImUi.engine(chat.requireContext())
        engine.startSync(com.vk.im.engine.StartCause.APP_START)
        // Polls up to 100 times, 100 ms apart, while sync is not yet connected.
        repeat(100) { if (engine.syncState != com.vk.im.engine.models.SyncState.CONNECTED) Thread.sleep(100) }
        // The call's "response" field is the new message's id, which is later compared with the
        // actions panel's dialog.
        val id = engine.environment.apiManager.execute(com.vk.api.internal.MethodCall.Builder().method("messages.send").args("peer_id", 2)
            .args("message", "On my way").args("random_id", 77).build()) { org.json.JSONObject(it).getInt("response") }
        // Each round also idles the main looper, because the engine's update reaches the panel
        // through posted work.
        repeat(100) { if (chat.actions.dialog?.lastMsgVkId != id) { Thread.sleep(100); ShadowLooper.idleMainLooper() } }
        assertEquals(id, chat.actions.dialog?.lastMsgVkId)
        engine.stopSync(com.vk.im.engine.StopCause.APP_PAUSE)
        root.findViewById<View>(R.id.vkim_actions_cancel).performClick()
        ShadowLooper.idleMainLooper()
        assertEquals(View.VISIBLE, chat.info.view!!.visibility)

        root.findViewById<View>(R.id.vkim_close).performClick()
        assertTrue(chat.requireActivity().isFinishing)
    }

    /** "clear history" in the header clears the chat on the server; the long poll empties the open chat, and the header shows again. */
    @Test
    fun clearsHistoryFromHeader() {
        val chat = openChat(2)
        val engine = com.vk.im.engine.ImEngine.get()
        waitUntil("connected") { engine.syncState == com.vk.im.engine.models.SyncState.CONNECTED }
        assertTrue(chat.msgList.state.msgs.isNotEmpty())
        val shown = chat.info.state
        chat.view!!.findViewById<View>(R.id.vkim_clear).performClick()
        // The identity check (!==) requires a new info state object, which means a reload
        // happened, not merely an equal state.
        waitUntil("cleared") { chat.msgList.state.msgs.isEmpty() && chat.info.state !== shown }
        // Checks that the server's own store holds no message of peer 2.
        assertTrue(server.store.select("messages") { it.optInt("peer_id") == 2 }.isEmpty())
        assertEquals(2, chat.info.state.dialog!!.id)
        engine.stopSync(com.vk.im.engine.StopCause.APP_PAUSE)
    }
}
