/*
 * Checks publishing from the posting editor as a community with a postponed date. The editor is
 * built inside a NavigatorActivity, and the second author is picked. The postpone option adds a
 * date dialog and a time dialog to the editor's child fragment manager. The test sets them through
 * their callbacks, first yesterday, which is refused with a toast, then a valid date and 10:30.
 * The stored post's owner, type and date in seconds are then compared with the same instant
 * computed locally.
 */
package com.vk.newsfeed.posting

import com.dalsaza.lite.R
import com.fourmob.datetimepicker.date.CalendarDatePickerDialog
import com.fourmob.datetimepicker.time.RadialTimePickerDialog
import com.vk.navigation.NavigatorActivity
import com.vk.newsfeed.startFeedServer
import com.vk.newsfeed.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import java.util.Calendar

/** The editor posts as the community picked among its authors, scheduled by the date and then the time picker (a past date is refused). */
@RunWith(RobolectricTestRunner::class)
class PostingScheduleTest {

    @Test
    fun postsAsCommunityAtPickedTime() {
        val server = startFeedServer()
        val app = RuntimeEnvironment.getApplication()
        val editor = Robolectric.buildActivity(NavigatorActivity::class.java,
            PostingFragmentBuilder.create().withOwner(1, "Anna Lee").intent(app)).setup().get()
            .supportFragmentManager.fragments[0] as PostingFragment
        val authors = (editor.view as android.view.ViewGroup).getChildAt(0) as android.support.v7.widget.RecyclerView
        // The authors list only creates children once laid out, so each poll lays it out before
        // counting the two authors.
        waitUntil("authors") { authors.layout(0, 0, 1000, 200); authors.childCount == 2 }
        // The second author is the community; the post is expected under owner -10.
        authors.getChildAt(1).performClick()
        editor.text.setText("Club meeting")

        editor.when_.performClick()
        // Item 1 of the postpone control chooses a later time and opens the pickers.
        editor.settings.postpone.performItemClick(1)
        // Runs pending work so both dialog fragments are added before being looked up by tag.
        ShadowLooper.idleMainLooper()
        val date = editor.childFragmentManager.findFragmentByTag("postpone_date") as CalendarDatePickerDialog
        val time = editor.childFragmentManager.findFragmentByTag("postpone_time") as RadialTimePickerDialog
        // Yesterday, which lies before the allowed range.
        val day = Calendar.getInstance().apply { add(Calendar.DAY_OF_MONTH, -1) }
        date.onDateSet(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH))
        val format = java.text.DateFormat.getDateInstance(java.text.DateFormat.MEDIUM)
        val now = System.currentTimeMillis()
        // The toast names the allowed range, today to 365 days ahead: 365 * 24 * 3600 * 1000 =
        // 31,536,000,000 ms, which the L suffix keeps in Long arithmetic instead of overflowing
        // Int.
        assertEquals(app.getString(R.string.invalid_date, format.format(java.util.Date(now)), format.format(java.util.Date(now + 365L * 24 * 3600 * 1000))),
            ShadowToast.getTextOfLatestToast())
        // After the refusal the label still says the post goes out now.
        assertEquals(app.getString(R.string.newsfeed_publish_now), editor.when_.text.toString())
        // From yesterday, +3 days gives two days ahead, inside the range.
        day.add(Calendar.DAY_OF_MONTH, 3)
        date.onDateSet(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH))
        // The time is set after the date, as the dialogs are used in that order.
        time.onTimeSet(10, 30)
        day.set(Calendar.HOUR_OF_DAY, 10)
        day.set(Calendar.MINUTE, 30)
        // Builds the expected instant; milliseconds are not reset here, which the division by 1000
        // below drops.
        day.set(Calendar.SECOND, 0)

        editor.publish.performClick()
        waitUntil("posted") { editor.requireActivity().isFinishing }
        val post = server.store.first("wall_posts") { it.optString("text") == "Club meeting" }
        // The post is stored under the community's negative id, as postponed, with its date in
        // whole seconds.
        assertEquals(listOf(-10, "postpone", day.timeInMillis / 1000), listOf(post.optInt("owner_id"), post.optString("post_type"), post.optLong("date")))
        server.stop()
    }
}
