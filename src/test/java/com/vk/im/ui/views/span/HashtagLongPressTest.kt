package com.vk.im.ui.views.span

import android.content.Intent
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** IMU-21: a long-pressed hashtag opens its search; release drops the context. */
@RunWith(RobolectricTestRunner::class)
class HashtagLongPressTest {
    @Test
    fun hashtagOpensSearchThenReleases() {
        val app = RuntimeEnvironment.getApplication()
        val listener = ImBridgeOnSpanLongPressListener(app)
        listener.onHashtagLongPress("#trip").invoke("#trip")
        val started = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, started.action)
        assertEquals("#trip", started.data!!.getQueryParameter("q"))
        listener.releaseAction().invoke()
        assertNull(listener.context)
    }
}
