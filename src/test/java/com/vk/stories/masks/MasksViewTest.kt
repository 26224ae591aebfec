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

/** MED-17: the panel shows the catalog with tabs, loads the next page near the end, and shows its error strip without tabs. */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35])
class MasksViewTest {
    private var view: MasksView? = null

    private fun waitFor(check: () -> Boolean) {
        for (i in 0 until 100) {
            shadowOf(Looper.getMainLooper()).idle()
            if (check()) return
            Thread.sleep(30)
        }
        error("timed out: " + (0 until (view?.pagindatedView?.childCount ?: 0)).map { view!!.pagindatedView.getChildAt(it).visibility })
    }

    @Test
    fun showsPagesAndErrors() {
        val server = StubServer.start(0)
        System.setProperty(VKApiManager.HOST_SETTING, server.url())
        val activity = Robolectric.setupActivity(Activity::class.java)
        val view = MasksView(activity)
        this.view = view
        activity.setContentView(view)
        waitFor { view.adapter.itemCount > 0 }
        assertEquals(2 + 3 + 30, view.adapter.itemCount)
        view.loadMoreIfNeeded(view.pagindatedView.recyclerView, MasksView.getPageSize() - 2)
        waitFor { view.adapter.itemCount == 37 }
        assertEquals(View.VISIBLE, (view.getChildAt(0)).visibility)
        server.stop()

        view.load()
        waitFor { view.pagindatedView.errorView.visibility == View.VISIBLE }
        assertEquals(View.GONE, view.getChildAt(0).visibility)
    }
}
