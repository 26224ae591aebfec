package com.vk.im.ui.components.dialog_bar

import com.vk.im.ui.openChat
import android.view.View
import com.vk.im.engine.commands.dialogs.DialogsGetByIdArgs
import com.vk.im.engine.commands.dialogs.DialogsGetByIdCmd
import com.vk.im.engine.models.MsgRequestStatus
import com.vk.im.engine.models.Source
import com.vk.im.engine.models.dialogs.DialogsFilter
import com.vk.newsfeed.waitUntil
import com.vk.im.ui.ImUi
import com.vk.im.ui.ImUiTest
import com.vk.im.ui.fragments.ChatFragment
import com.vk.im.ui.fragments.DialogsListFragment
import com.vk.navigation.Navigator
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import com.dalsaza.lite.LauncherActivity
import com.vk.api.internal.MethodCall
import com.vk.im.engine.ImEngine
import com.vk.im.engine.events.OnDialogUpdateEvent
import org.robolectric.Robolectric
import com.vk.stub.server.ApiMethod
import com.vk.stub.server.StubServer
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The bar of a new contact's chat; a click accepts the request on the server and hides it; the requests counter drops to 0. */
@RunWith(RobolectricTestRunner::class)
class DialogBarTest : ImUiTest() {
    @Test
    fun requestBarHidesOnAccept() {
        val chat = openChat(3)
        val bar = chat.dialogBar
        val view = chat.requireActivity().findViewById<View>(com.vk.im.ui.R.id.vkim_dialog_bar)
        assertEquals(View.VISIBLE, view.visibility)
        val dialogs = ImUi.engine(view.context).environment.storageManager.dialogs
        assertEquals(1, dialogs.counters.get(DialogsFilter.REQUESTS))
        view.performClick()
        waitUntil("bar hidden") { view.visibility == View.GONE }
        assertFalse(bar.isBarShown)
        val stored = ImUi.engine(view.context).submitBlocking(DialogsGetByIdCmd(DialogsGetByIdArgs(3, Source.CACHE, false, null))).get(3)
        assertEquals(MsgRequestStatus.ACCEPTED, stored.requestStatus)
        assertEquals(0, dialogs.counters.get(DialogsFilter.REQUESTS))
        assertEquals("accepted", server.store.first("message_requests") { it.optInt("peer_id") == 3 }!!.optString("status"))
    }

    private fun bar(chat: ChatFragment) = chat.view!!.findViewById<View>(com.vk.im.ui.R.id.vkim_dialog_bar)

    private fun newLauncher() = Robolectric.buildActivity(LauncherActivity::class.java).setup().get()

    private fun storedStatus() = ImEngine.get().environment.storageManager.dialogs.entryManager.getStatus(3)

    /** A request accepted through the API from another device: the list stores the server's status, so the chat opened again shows no bar. */
    @Test
    fun requestAcceptedElsewhereShowsNoBar() {
        assertEquals(View.VISIBLE, bar(openChat(3)).visibility)
        ImEngine.get().environment.apiManager.execute(MethodCall.Builder().method("messages.acceptMessageRequest").args("peer_id", 3).version("5.93").build())
        assertEquals(View.GONE, bar(openChat(3, newLauncher())).visibility)
        assertEquals(MsgRequestStatus.ACCEPTED, storedStatus())
        assertEquals(0, ImEngine.get().environment.storageManager.dialogs.counters.get(DialogsFilter.REQUESTS))
    }

    /**
     * A request accepted in the chat while the long poll fetches the dialog (opening the chat read
     * its message; the server answers that fetch once it has the accept, or after 1 s) stays accepted in
     * storage, and the chat opened again from a new launcher shows no bar.
     */
    @Test
    fun requestAcceptedInChatStaysAccepted() {
        @Suppress("UNCHECKED_CAST")
        val methods = StubServer::class.java.getDeclaredField("methods").apply { isAccessible = true }.get(server) as MutableMap<String, ApiMethod>
        val byId = methods.getValue("messages.getConversationsById")
        val accept = methods.getValue("messages.acceptMessageRequest")
        val fetching = CountDownLatch(1)
        val accepted = CountDownLatch(1)
        val answered = AtomicBoolean()
        val stored = AtomicBoolean()
        methods["messages.acceptMessageRequest"] = ApiMethod { p -> accept.call(p).also { accepted.countDown() } }
        methods["messages.getConversationsById"] = ApiMethod { p ->
            byId.call(p).also { fetching.countDown(); if (accepted.await(1, TimeUnit.SECONDS)) Thread.sleep(300); answered.set(true) }
        }
        ImEngine.get().events.subscribe { if (it is OnDialogUpdateEvent && it.dialogs.get(3) != null && answered.get()) stored.set(true) }
        val chat = openChat(3)
        waitUntil("the long poll fetches the read dialog") { fetching.count == 0L }
        bar(chat).performClick()
        waitUntil("bar hidden") { bar(chat).visibility == View.GONE }
        waitUntil("the long poll stored what it fetched") { stored.get() }
        assertEquals(MsgRequestStatus.ACCEPTED, storedStatus())
        assertEquals(View.GONE, bar(openChat(3, newLauncher())).visibility)
    }
}
