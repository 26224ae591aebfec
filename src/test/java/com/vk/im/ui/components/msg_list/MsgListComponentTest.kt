package com.vk.im.ui.components.msg_list

import android.support.v7.widget.RecyclerView
import android.widget.TextView
import com.vk.im.engine.models.messages.MsgFromUser
import com.vk.im.engine.utils.collection.IntArrayList
import com.vk.im.ui.ImUi
import com.vk.im.ui.ImUiTest
import com.vk.im.ui.R
import com.vk.im.ui.fragments.ChatFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** IMU-7: a changed message is merged into the list from the cache, the rest kept. */
@RunWith(RobolectricTestRunner::class)
class MsgListComponentTest : ImUiTest() {
    @Test
    fun changedMessageIsMergedFromCache() {
        val chat = open<ChatFragment>(ChatFragment.builder(2))
        val list = chat.msgList
        val msg = list.state.msgs.first { it.vkId == 108 }.copy() as MsgFromUser
        msg.text = "For the long drive"
        ImUi.engine(chat.requireContext()).environment.storageManager.msgStorage.putAll(listOf(msg))
        val others = list.state.msgs.filter { it.vkId != 108 }
        list.updateMsgs(IntArrayList().apply { add(msg.localId) })
        assertEquals("For the long drive", (list.state.msgs.first { it.vkId == 108 } as MsgFromUser).text)
        assertTrue(list.state.msgs.filter { it.vkId != 108 }.zip(others).all { (a, b) -> a === b })
        val texts = rows(chat.view!!.findViewById<RecyclerView>(R.id.vkim_msg_list)).mapNotNull { it.itemView.findViewById<TextView>(R.id.text)?.text?.toString() }
        assertTrue("For the long drive" in texts)
    }
}
