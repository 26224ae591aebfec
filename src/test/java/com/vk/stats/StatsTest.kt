package com.vk.stats

import com.vk.newsfeed.openScreen
import com.vk.newsfeed.startFeedServer
import com.vk.newsfeed.waitUntil
import com.vk.stats.view.SinglePieChartView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** MSC-6: the statistics screen counts the visits by sex, age and city; each pie holder grows one row per entry. */
@RunWith(RobolectricTestRunner::class)
class StatsTest {
    @Test
    fun visitsAreCountedIntoPies() {
        val server = startFeedServer()
        val screen = openScreen(StatsFragment.Builder(10).intent(RuntimeEnvironment.getApplication())) as StatsFragment
        waitUntil("stats") { screen.items.size == 3 }
        val cities = screen.items[2].charts[0]
        assertEquals(listOf("Kazan" to 2f, "Omsk" to 1f), cities.a().map { it.c() to it.d() })
        assertEquals(3f, cities.g())
        val list = screen.view as android.support.v7.widget.RecyclerView
        waitUntil("bound") { list.childCount > 0 }
        val sex = list.getChildAt(0).findViewById<SinglePieChartView>(com.dalsaza.lite.R.id.stats_pie_chart)
        assertTrue(sex.hasDataChanged() && sex.measuredHeight > com.vk.stats.view.PieChartView.getPieSize())
        server.stop()
    }
}
