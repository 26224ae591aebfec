/*
 * Feeds StoryAuthorsAdapter the current user and a group with id 10, with a callback that records
 * the tapped author's id. The RecyclerView is put in an activity, then measured and laid out at
 * 500 × 500 so that view holders exist. The test taps row 1 and then row 0 and expects the ids in
 * tap order.
 */
package com.vk.stories.a

import android.app.Activity
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.widget.TextView
import com.dalsaza.lite.R
import com.dalsaza.lite.api.models.Group
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The "post as" list shows the account (id 0) and the groups; a tap reports the row's author. */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35])
class StoryAuthorsAdapterTest {
    @Test
    fun reportsTappedAuthor() {
        val activity = Robolectric.setupActivity(Activity::class.java)
        val picked = ArrayList<Int>()
        val adapter = StoryAuthorsAdapter { picked.add(it.id) }
        // The current user's entry is expected to report id 0, as the final assertion shows.
        adapter.setItems(listOf(AuthorItem.currentUser(), AuthorItem.fromGroup(Group(JSONObject("{\"id\":10,\"name\":\"Anime club\"}")))))
        val list = RecyclerView(activity).apply { layoutManager = LinearLayoutManager(activity) }
        list.adapter = adapter
        activity.setContentView(list)
        // measure(0, 0) uses UNSPECIFIED specs, and layout then gives the list bounds, so
        // findViewHolderForAdapterPosition returns a holder instead of null.
        list.measure(0, 0)
        list.layout(0, 0, 500, 500)
        val row = list.findViewHolderForAdapterPosition(1)!!.itemView
        assertEquals("Anime club", row.findViewById<TextView>(R.id.name).text.toString())
        row.performClick()
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        // The group is tapped first, so 10 comes before 0.
        assertEquals(listOf(10, 0), picked)
    }
}
