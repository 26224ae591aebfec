/*
 * Sends MasksView's first load to an address nothing serves, so it ends in the error state. A stub
 * server is then started, the host switched to it, and the error view tapped to retry. The first
 * child's visibility is checked in both states. Scrolling to the last loaded row must then grow
 * the adapter by a further page. The host is a system property, so it must be changed before the
 * retry tap for the retry to reach the server.
 */
package com.vk.stories.masks

import android.app.Activity
import android.os.Looper
import android.view.View
import com.vk.api.sdk.VKApiManager
import com.vk.stub.server.StubServer
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The panel shows its error strip without tabs, retries on a tap, then the catalog with tabs, and the next page when scrolled near the end. */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35])
class MasksViewTest {
    /**
     * Polls up to 100 times with 30 ms sleeps between failures, about three seconds in all.
     */
    private fun waitFor(check: () -> Boolean) {
        for (i in 0 until 100) {
            shadowOf(Looper.getMainLooper()).idle()
            if (check()) return
            Thread.sleep(30)
        }
        error("timed out")
    }

    @Test
    fun showsPagesAndErrors() {
        System.setProperty(VKApiManager.HOST_SETTING, "http://localhost:1")
        val activity = Robolectric.setupActivity(Activity::class.java)
        val view = MasksView(activity)
        activity.setContentView(view)
        waitFor { view.pagindatedView.errorView.visibility == View.VISIBLE }
        assertEquals(View.GONE, view.getChildAt(0).visibility)

        // The host is read from server.url() after start, so it follows whatever port the server
        // took.
        val server = StubServer.start(0)
        System.setProperty(VKApiManager.HOST_SETTING, server.url())
        view.pagindatedView.errorView.performClick()
        waitFor { view.adapter.itemCount > 0 }
        // The first page holds 2 + 3 + 30 = 35 items, so position 34 below is the last row; the
        // next page then brings the count to 37.
        assertEquals(2 + 3 + 30, view.adapter.itemCount)
        assertEquals(View.VISIBLE, view.getChildAt(0).visibility)
        view.pagindatedView.recyclerView.scrollToPosition(34)
        waitFor { view.adapter.itemCount == 37 }
        server.stop()
    }
}
