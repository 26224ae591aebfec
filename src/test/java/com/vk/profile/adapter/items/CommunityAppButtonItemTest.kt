/*
 * Finds the community page's app-button row by item type, since its adapter position depends on
 * the other info items. It clicks the row and checks that an ACTION_VIEW intent starts with data
 * ending in the community app's path.
 */
package com.vk.profile.adapter.items

import android.content.Intent
import android.widget.TextView
import com.vk.profile.CommunityPage
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class CommunityAppButtonItemTest {

    @Test
    fun opensTheCommunityAppFromItsButton() {
        val page = CommunityPage()
        val position = page.fragment.infoItems.indexOfFirst { it is CommunityAppButtonItem }
        // The holder exists only because CommunityPage lays the list out tall enough to bind every
        // row.
        val row = page.fragment.list.findViewHolderForAdapterPosition(position)!!.itemView
        assertEquals("Order ahead", row.findViewById<TextView>(android.R.id.text1).text.toString())
        row.performClick()
        val started = shadowOf(page.activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, started.action)
        // The data string doubles as the failure message.
        assertTrue(started.dataString, started.dataString!!.endsWith("/app7001_20"))
        page.server.stop()
    }
}
