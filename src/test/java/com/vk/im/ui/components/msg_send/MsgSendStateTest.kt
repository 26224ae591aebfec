package com.vk.im.ui.components.msg_send

import com.vk.im.ui.openChat
import android.os.Bundle
import android.os.Parcel
import com.vk.core.serialize.Serializer
import com.vk.im.engine.models.attaches.AttachFakeFwd
import com.vk.im.engine.models.messages.MsgFromUser
import com.vk.im.ui.ImUiTest
import com.vk.im.ui.fragments.ChatFragment
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The composer state survives the chat's recreation field for field (it was read one slot off). */
@RunWith(RobolectricTestRunner::class)
class MsgSendStateTest : ImUiTest() {
    @Test
    fun stateSurvivesRecreation() {
        val chat = openChat(2)
        val before = chat.sendState!!
        val reply = chat.msgList.state.msgs.first { it.vkId == 102 } as MsgFromUser
        val merged = AttachMerger.listOrEmpty(reply)
        assertEquals(1, (merged.single() as AttachFakeFwd).msgs.size)

        // What the chat saves goes through a parcel, as when the process is recreated.
        val saved = Bundle().also { chat.onSaveInstanceState(it) }
        val parcel = Parcel.obtain().apply { saved.writeToParcel(this, 0); setDataPosition(0) }
        val restored = Bundle.CREATOR.createFromParcel(parcel).apply { classLoader = MsgSendState::class.java.classLoader }
        val after = restored.getParcelable<MsgSendState>("msg_send_state")!!
        assertNotSame(before, after)
        assertArrayEquals(Serializer.serialize(before), Serializer.serialize(after))
    }
}
