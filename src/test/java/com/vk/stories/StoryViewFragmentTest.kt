package com.vk.stories

import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.dalsaza.lite.R
import com.vk.api.sdk.VKApiManager
import com.vk.navigation.NavigatorActivity
import com.vk.newsfeed.findButton
import com.vk.newsfeed.findView
import com.vk.stories.views.StoryRepliesAndViewsView
import com.vk.stub.server.StubServer
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** MED-13: on others' stories the counter hides without replies or the right to reply, else shows server replies and the viewer's own reply, never views. */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35])
class StoryViewFragmentTest {
    @Test
    fun countsReplies() {
        val server = StubServer.start(0)
        System.setProperty(VKApiManager.HOST_SETTING, server.url())
        val app = RuntimeEnvironment.getApplication()
        val activity = Robolectric.buildActivity(NavigatorActivity::class.java, StoryViewFragment.builder().intent(app)).setup().get()
        val root = activity.supportFragmentManager.fragments[0].view as android.view.ViewGroup
        val counters = root.getChildAt(2) as StoryRepliesAndViewsView
        val replies = counters.findViewById<TextView>(R.id.replies_count)
        for (i in 0 until 100) {
            shadowOf(Looper.getMainLooper()).idle()
            if (counters.visibility == View.GONE) break
            Thread.sleep(30)
        }
        root.performClick()
        findView(root, EditText::class.java)!!.setText("Nice!")
        findButton(root, "Send")!!.performClick()
        for (i in 0 until 100) {
            shadowOf(Looper.getMainLooper()).idle()
            if (replies.text.toString() == "3") break
            Thread.sleep(30)
        }
        assertEquals("3", replies.text.toString())
        assertEquals(View.GONE, counters.findViewById<View>(R.id.views_count).visibility)
        assertEquals(View.VISIBLE, counters.visibility)
        server.stop()
    }
}
