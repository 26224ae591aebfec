package com.vk.im.ui.components.msg_search

import android.widget.EditText
import com.vk.im.ui.ImUiTest
import com.vk.im.ui.R
import com.vk.im.ui.fragments.ChatFragment
import com.vk.im.ui.fragments.DialogsListFragment
import com.vk.im.ui.fragments.MsgSearchFragment
import com.vk.navigation.Navigator
import com.vk.navigation.NavigatorActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** IMU-8: a typed query fills the peers and messages pages; a found message opens its chat. */
@RunWith(RobolectricTestRunner::class)
class MsgSearchTest : ImUiTest() {
    @Test
    fun queryFillsBothPages() {
        // The search covers the stored messages: those of the list and of the chat opened.
        open<DialogsListFragment>(Navigator(DialogsListFragment::class.java))
        open<ChatFragment>(ChatFragment.builder(2))
        val search = open<MsgSearchFragment>(Navigator(MsgSearchFragment::class.java))
        layout(search.view!!)
        search.view!!.findViewById<EditText>(R.id.vkim_search_query).setText("  tickets ")
        val pages = search.vc.pagerAdapter
        assertEquals(listOf(2), pages.getPageData(0).listAdapter.items.map { it.dialog.id })
        assertEquals(listOf("Tickets", "Did you get the tickets?"),
            pages.getPageData(1).listAdapter.items.map { (it.msg as com.vk.im.engine.models.messages.MsgFromUser).text })
        val list = pages.viewHolders[1].recyclerView
        layout(list)
        list.getChildAt(0).performClick()
        val next = shadowOf(activity!!.get()).nextStartedActivity
        assertEquals(ChatFragment::class.java.name, next.getStringExtra(NavigatorActivity.KEY_FRAGMENT))
    }
}
