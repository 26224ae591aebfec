/*
 * Checks the formatters behind the dialogs list's time column and its online text. Times are
 * passed as seconds since the epoch, relative to now: one minute ago gives a clock time, and one
 * day ago gives "yesterday". Online text is produced only for members of user type, taken from the
 * users in the given profiles info.
 */
package com.vk.im.ui.formatters

import android.support.v7.widget.RecyclerView
import android.widget.TextView
import com.vk.im.engine.models.Member
import com.vk.im.engine.models.MemberType
import com.vk.im.engine.models.Online
import com.vk.im.engine.models.ProfilesInfo
import com.vk.im.engine.models.ProfilesSimpleInfo
import com.vk.im.engine.models.users.User
import com.vk.im.ui.ImUiTest
import com.vk.im.ui.R
import com.vk.im.ui.fragments.DialogsListFragment
import com.vk.navigation.Navigator
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Times of the dialogs list, online text. */
@RunWith(RobolectricTestRunner::class)
class FormattersTest : ImUiTest() {
    @Test
    fun dialogTimesByAge() {
        val list = open<DialogsListFragment>(Navigator(DialogsListFragment::class.java)).view as RecyclerView
        // Reads each bound row's time text; one row must show a date in the list's short day,
        // month and year form.
        val times = rows(list).map { it.itemView.findViewById<TextView>(R.id.time).text.toString() }
        assertTrue("15 Dec 2025" in times)
        val f = DialogTimeFormatter(list.context)
        val now = System.currentTimeMillis() / 1000
        val out = StringBuffer()
        // The formatter appends to the buffer. One minute ago must read as two digits, a colon,
        // and two digits.
        f.formatServerTime(now - 60, out)
        assertTrue(out.matches(Regex("\\d\\d:\\d\\d")))
        // The buffer is cleared because the next call appends rather than replaces.
        out.setLength(0)
        f.formatServerTime(now - 24 * 3600, out)
        assertEquals("yesterday", out.toString())
    }

    @Test
    fun onlineOnlyForUsers() {
        val context = open<DialogsListFragment>(Navigator(DialogsListFragment::class.java)).requireContext()
        val info = ProfilesInfo().apply {
            users.put(5, User(id = 5, online = Online.MOBILE))
            // Last seen 330000 ms ago, which is 5.5 minutes, reads as "5 min ago".
            users.put(6, User(id = 6, lastSeenTime = System.currentTimeMillis() - 5 * 60000 - 30000))
        }
        val f = OnlineFormatter(context)
        assertEquals("online", f.formatMember(Member(MemberType.USER, 5), info))
        assertEquals("last seen \u00B7 5 min ago", f.formatMember(Member(MemberType.USER, 6), info))
        // A group member gets empty text, even though user 5 is online.
        assertEquals("", f.formatMember(Member(MemberType.GROUP, 5), info))
    }
}
