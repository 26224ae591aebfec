/*
 * Opens GiftsCatalogFragment in a NavigatorActivity against a StubServer and checks its nested
 * lists: two category rows, each a UsableRecyclerView of gifts. Clicking the second gift of the
 * first row shows the gift_not_enough toast. Clicking the first sets the activity result with
 * gift_id 101.
 */
package com.dalsaza.lite.fragments.g

import android.support.v7.widget.RecyclerView
import android.view.View
import com.vk.api.sdk.VKApiManager
import com.vk.navigation.Navigator
import com.vk.navigation.NavigatorActivity
import com.vk.stub.server.StubServer
import me.grishka.appkit.views.UsableRecyclerView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class GiftsCatalogFragmentTest {

    /**
     * Measures and lays out the view at exactly 1080 by 1920, so a RecyclerView creates child
     * views for its items before childCount is read.
     */
    private fun layout(v: View) {
        v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        v.layout(0, 0, 1080, 1920)
    }

    @Test
    fun rowsPerCategoryAndOnlyAffordableGiftsArePicked() {
        val server = StubServer.start(0)
        System.setProperty(VKApiManager.HOST_SETTING, server.url())
        val intent = Navigator(GiftsCatalogFragment::class.java).intent(RuntimeEnvironment.getApplication())
        val activity = Robolectric.buildActivity(NavigatorActivity::class.java, intent).setup().get()
        // Walks the content view's tree level by level and takes the first RecyclerView found; the
        // sequence ends when a level has no children.
        val list = activity.findViewById<View>(android.R.id.content).let { root ->
            generateSequence(listOf(root)) { level -> level.flatMap { v -> (v as? android.view.ViewGroup)?.let { g -> (0 until g.childCount).map { g.getChildAt(it) } } ?: emptyList() }.takeIf { it.isNotEmpty() } }
                    .flatten().filterIsInstance<RecyclerView>().first()
        }
        // Waits for at least two adapter items, over at most 300 rounds of idling the main looper
        // and sleeping 20 ms.
        repeat(300) { if (list.adapter!!.itemCount < 2) { ShadowLooper.idleMainLooper(); Thread.sleep(20) } }
        layout(list)
        assertEquals(2, list.childCount)
        val row = list.getChildAt(0) as UsableRecyclerView
        layout(row)
        assertEquals(2, row.childCount)
        row.getChildAt(1).performClick()
        assertEquals(activity.getString(com.dalsaza.lite.R.string.gift_not_enough), ShadowToast.getTextOfLatestToast())
        row.getChildAt(0).performClick()
        assertEquals(101, shadowOf(activity).resultIntent.getIntExtra("gift_id", 0))
        server.stop()
    }
}
