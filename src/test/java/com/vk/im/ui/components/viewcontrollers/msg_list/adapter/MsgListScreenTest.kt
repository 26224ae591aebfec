package com.vk.im.ui.components.viewcontrollers.msg_list.adapter

import com.vk.im.ui.openChat
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import com.vk.im.ui.ImUiTest
import com.vk.im.ui.R
import com.vk.im.ui.fragments.ChatFragment
import com.vk.im.ui.views.image_zhukov.ZhukovLayout
import com.vk.im.ui.views.image_zhukov.ZhukovVhPool
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** A dialog of several kinds through the chat's list; a place, gift and narrative from the server get their rows. */
@RunWith(RobolectricTestRunner::class)
class MsgListScreenTest : ImUiTest() {
    private fun texts(v: View): List<String> = if (v is ViewGroup) (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        else listOfNotNull((v as? TextView)?.text?.toString()?.takeIf { it.isNotEmpty() })

    @Test
    fun dialogIsLaidOutByKind() {
        val chat = openChat(2)
        val rows = rows(chat.view!!.findViewById<RecyclerView>(R.id.vkim_msg_list)).drop(3)
        // date, text, reply + text, photo, text + video, doc, text + 2 docs, audio, text + playlist, 2 photos
        assertEquals(listOf(2, 51, 85, 51, 52, 51, 53, 64, 51, 66, 55, 51, 74, 54), rows.map { it.itemViewType })
        assertEquals("15 December 2025", texts(rows[0].itemView)[0])
        assertEquals(listOf("Boris Kim", "Did you get the tickets?"), texts(rows[2].itemView))
        assertEquals("1:35", texts(rows[6].itemView)[1])
        rows.filter { it.itemViewType == 66 || it.itemViewType == 54 }.forEach {
            assertEquals(2, (it.itemView.findViewById<ZhukovLayout>(R.id.zhukov)).childCount)
        }
    }

    @Test
    fun placeGiftAndNarrativeGetTheirRows() {
        val chat = openChat(3)
        val rows = rows(chat.view!!.findViewById<RecyclerView>(R.id.vkim_msg_list)).takeLast(4)
        // text, then the gift of a sticker pack, the narrative and the message's place, each its own row
        assertEquals(listOf(51, 60, 86, 56), rows.map { it.itemViewType })
        assertEquals(listOf(true, true), rows.takeLast(2).zip(listOf("Narrative", "Map")).map { (row, text) -> text in texts(row.itemView) })
    }

    @Test(expected = UnsupportedOperationException::class)
    fun unknownTypeHasNoRow() {
        val context = openChat(2).requireContext()
        VhInstanceFactory(context, LayoutInflater.from(context), ZhukovVhPool()).createViewHolder(FrameLayout(context), 75)
    }
}
