/*
 * Opens GroupMembersListFragment through the launch("members") intent against the feed server and
 * drives its search. setSearchQuery filters the adapter at once and shows or hides the fast
 * scroller and the empty text. An empty query restores the full list of three. Clicking a filtered
 * row starts a profile screen for that member's uid.
 */
package com.dalsaza.lite.fragments.k

import android.support.v4.app.FragmentActivity
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import com.vk.newsfeed.launch
import com.vk.newsfeed.startFeedServer
import android.widget.TextView
import com.vk.navigation.NavigatorActivity
import com.vk.profile.ui.BaseProfileFragment
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class GroupMembersListFragmentTest {

    @Test
    fun listsMembersSearchesThemAndOpensAProfile() {
        val server = startFeedServer()
        val activity = Robolectric.buildActivity(NavigatorActivity::class.java, launch("members")).setup().get() as FragmentActivity
        val fragment = activity.supportFragmentManager.fragments.single() as GroupMembersListFragment
        val list = activity.findViewById<RecyclerView>(com.dalsaza.lite.R.id.list)
        // Polls until the three members have loaded, idling the main looper between 20 ms sleeps,
        // at most 300 times.
        repeat(300) { if (list.adapter!!.itemCount < 3) { ShadowLooper.idleMainLooper(); Thread.sleep(20) } }
        assertEquals(3, list.adapter!!.itemCount)
        // The fast scroller shows with the whole list and hides while searching.
        val scroller = activity.findViewById<View>(com.dalsaza.lite.R.id.fast_scroller)
        assertEquals(View.VISIBLE, scroller.visibility)
        fragment.setSearchQuery("an")
        assertEquals(View.GONE, scroller.visibility)
        // "Anna Lee" and "Anton Rey" have a name starting with "an"; "Boris Kim" has none.
        assertEquals(2, list.adapter!!.itemCount)
        // Lays out the list at 480 by 800 so its rows exist as child views to click.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 480, 800)
        // Child 1 is the second of the two filtered rows; its click must start BaseProfileFragment
        // with uid 3.
        list.getChildAt(1).performClick()
        val next = shadowOf(activity).nextStartedActivity
        assertEquals(BaseProfileFragment::class.java.name, next.getStringExtra(NavigatorActivity.KEY_FRAGMENT))
        assertEquals(3, next.getBundleExtra(NavigatorActivity.KEY_ARGS)!!.getInt("uid"))
        // A search with no match shows its text.
        fragment.setSearchQuery("zz")
        assertEquals(0, list.adapter!!.itemCount)
        // The empty-result text is the fragment root's second child, next to the list.
        val empty = (fragment.view as ViewGroup).getChildAt(1) as TextView
        assertEquals("No members found", empty.text.toString())
        assertEquals(View.VISIBLE, empty.visibility)
        fragment.setSearchQuery("")
        assertEquals(3, list.adapter!!.itemCount)
        assertEquals(View.GONE, empty.visibility)
        assertEquals(View.VISIBLE, scroller.visibility)
        server.stop()
    }
}
