package com.vk.im.ui.views.span

import android.content.Intent
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.vk.im.ui.fragments.ChatFragment
import com.vk.newsfeed.openScreen
import com.vk.newsfeed.startFeedServer
import com.vk.newsfeed.waitUntil
import com.vk.stub.server.Store
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** IMU-21: a message's hashtag is a span; a long press on it in the chat opens its search. */
@RunWith(RobolectricTestRunner::class)
class HashtagLongPressTest {
    private fun find(view: View, text: String): TextView? = (view as? TextView)?.takeIf { it.text.toString() == text }
        ?: (view as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it), text) } }

    @Test
    fun hashtagLongPressOpensSearch() {
        val server = startFeedServer()
        server.store.add("messages", Store.obj("peer_id", 2, "from_id", 2, "date", 1765807000, "text", "#weekend"))
        val app = RuntimeEnvironment.getApplication()
        val chat = openScreen(ChatFragment.builder(2).intent(app))
        var text: TextView? = null
        waitUntil("the hashtag's message") {
            chat.view!!.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
            chat.view!!.layout(0, 0, 1080, 1920)
            text = find(chat.view!!, "#weekend")
            text != null
        }
        assertEquals(1, (text!!.text as android.text.Spanned).getSpans(0, 8, HashtagSpan::class.java).size)
        val part = text!!.parent as View
        val now = SystemClock.uptimeMillis()
        part.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, text!!.left + 2f, text!!.top + 2f, 0))
        part.performLongClick()
        val started = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, started.action)
        assertEquals("#weekend", started.data!!.getQueryParameter("q"))
        server.stop()
    }
}
