/*
 * Runs the postponed-post preview end to end on the feed server. open() runs the launcher's
 * "postponed" section and builds a NavigatorActivity from the intent it started for a result. The
 * test edits the post through a second NavigatorActivity and checks that stored wall post 6 got
 * the new text and kept the "postpone" type. It then publishes and reads the activity's result
 * code and message. The final open relies on publishing having changed that post's type in the
 * store: with nothing postponed the new preview finishes cancelled.
 */
package com.vk.newsfeed.postpreview

import android.app.Activity
import com.dalsaza.lite.LauncherActivity
import com.vk.navigation.NavigatorActivity
import com.vk.newsfeed.posting.PostingFragment
import com.vk.newsfeed.findList
import com.vk.newsfeed.rows
import com.vk.newsfeed.startFeedServer
import com.vk.newsfeed.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The launcher previews the user's postponed post; edit saves it changed, still postponed; publish now posts it and returns OK; with none left the preview leaves cancelled. */
@RunWith(RobolectricTestRunner::class)
class PostPreviewTest {

    @Test
    fun postponedPostIsPublishedNow() {
        val server = startFeedServer()
        val launcher = Robolectric.buildActivity(LauncherActivity::class.java).setup().get()
        fun open(): NavigatorActivity {
            // The section's open action is nullable; !! fails the test if the section has none.
            LauncherActivity.sections.first { it.name == "postponed" }.open!!(launcher)
            return Robolectric.buildActivity(NavigatorActivity::class.java, shadowOf(launcher).nextStartedActivityForResult.intent).setup().get()
        }
        val activity = open()
        val screen = activity.supportFragmentManager.fragments[0] as PostPreviewFragment
        // The publish button turning enabled is taken as the sign that the post has loaded.
        waitUntil("post shown") { screen.publish.isEnabled }
        assertEquals("Postponed post", screen.title.text.toString())
        assertEquals(listOf("Anna Lee / See you at the meetup"), rows(findList(screen.view!!)!!))

        screen.edit.performClick()
        val editor = Robolectric.buildActivity(NavigatorActivity::class.java, shadowOf(activity).nextStartedActivity).setup().get()
            .supportFragmentManager.fragments[0] as PostingFragment
        assertEquals("See you at the meetup", editor.text.text.toString())
        editor.text.setText("See you at the meetup at six")
        editor.publish.performClick()
        waitUntil("edited") { editor.requireActivity().isFinishing }
        // Post 6 is the seeded postponed post; the editor's save must keep its postponed type.
        val saved = server.store.first("wall_posts") { it.optInt("id") == 6 }
        assertEquals("See you at the meetup at six" to "postpone", saved.optString("text") to saved.optString("post_type"))

        screen.publish.performClick()
        waitUntil("published") { activity.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        assertEquals("The post is published", shadowOf(activity).resultIntent.getStringExtra(PostPreviewFragment.KEY_RESULT))
        // After publishing, the same stored row's type becomes "post".
        assertEquals("post", server.store.first("wall_posts") { it.optInt("id") == 6 }.optString("post_type"))

        val again = open()
        waitUntil("nothing left") { again.isFinishing }
        assertEquals(Activity.RESULT_CANCELED, shadowOf(again).resultCode)
        server.stop()
    }
}
