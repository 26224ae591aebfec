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
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** IMU-4: the bar of a new contact's chat; a click accepts the request on the server and hides it; the requests counter drops to 0. */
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
}
