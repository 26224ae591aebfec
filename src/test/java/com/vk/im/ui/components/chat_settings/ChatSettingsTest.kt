package com.vk.im.ui.components.chat_settings

import android.view.View
import android.widget.TextView
import com.vk.im.ui.ImUiTest
import com.vk.im.ui.R
import com.vk.im.ui.fragments.ChatFragment
import com.vk.im.ui.fragments.ChatSettingsFragment
import com.vk.im.ui.fragments.DialogsListFragment
import com.vk.navigation.Navigator
import org.json.JSONArray
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** IMU-3: a chat's settings show its title and members; leaving takes the user out on the server. */
@RunWith(RobolectricTestRunner::class)
class ChatSettingsTest : ImUiTest() {
    @Test
    fun settingsShowChatAndLeave() {
        open<DialogsListFragment>(Navigator(DialogsListFragment::class.java))
        open<ChatFragment>(ChatFragment.builder(2000000001))
        val settings = open<ChatSettingsFragment>(Navigator(ChatSettingsFragment::class.java).apply { args.putInt(ChatFragment.ARG_DIALOG, 2000000001) })
        assertEquals("Weekend trip", settings.vc.titleAvatar.itemView.findViewById<TextView>(R.id.title).text.toString())
        assertEquals("3 members", settings.vc.membersCount.itemView.findViewById<TextView>(R.id.text).text.toString())
        (settings.view as android.view.ViewGroup).getChildAt(3).performClick()
        assertTrue(settings.left && settings.requireActivity().isFinishing)
        val members = server.store.first("chats") { it.optInt("id") == 2000000001 }.get("members") as JSONArray
        assertEquals("[2,3]", members.toString())
    }
}
