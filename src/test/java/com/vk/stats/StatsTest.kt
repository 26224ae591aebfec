/*
 * Opens StatsFragment for id 10 against the seeded server and waits for four items. It checks the
 * city chart's values, that the sex pie's holder grew past the pie size and the age sets per sex.
 * It then scrolls to the double pie and draws it on a Canvas whose Robolectric shadow records
 * drawn text, to compare the labels and percentages.
 */
package com.vk.stats

import com.vk.newsfeed.openScreen
import com.vk.newsfeed.startFeedServer
import com.vk.newsfeed.waitUntil
import android.graphics.Canvas
import android.view.View
import com.vk.stats.view.DoublePieChartView
import com.vk.stats.view.SinglePieChartView
import org.robolectric.Shadows.shadowOf
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The statistics screen counts the visits by sex, age and city; each pie holder grows one row per entry; sex and age share a double pie. */
@RunWith(RobolectricTestRunner::class)
class StatsTest {
    @Test
    fun visitsAreCountedIntoPies() {
        val server = startFeedServer()
        val screen = openScreen(StatsFragment.Builder(10).intent(RuntimeEnvironment.getApplication())) as StatsFragment
        waitUntil("stats") { screen.items.size == 4 }
        val cities = screen.items[2].charts[0]
        assertEquals(listOf("Kazan" to 2f, "Omsk" to 1f), cities.a().map { it.c() to it.d() })
        // The expected 3f equals 2f + 1f from the two pairs above.
        assertEquals(3f, cities.g())
        val list = screen.view as android.support.v7.widget.RecyclerView
        waitUntil("bound") { list.childCount > 0 }
        val sex = list.getChildAt(0).findViewById<SinglePieChartView>(com.dalsaza.lite.R.id.stats_pie_chart)
        // The row must be measured taller than the pie alone, as it adds rows for the entries.
        assertTrue(sex.hasDataChanged() && sex.measuredHeight > com.vk.stats.view.PieChartView.getPieSize())
        // Seed: a woman 18-21, men 21-24 and 18-21: women 1/3 of all, men 2/3, one row per age.
        assertEquals(listOf(listOf(1f, 0f), listOf(1f, 1f)), screen.items[3].charts.map { set -> set.a().map { it.d() } })
        // Scrolls so the row holding the double pie is bound, then polls the visible rows for it.
        list.scrollToPosition(3)
        waitUntil("double") { (0 until list.childCount).any { list.getChildAt(it).findViewById<View>(com.dalsaza.lite.R.id.stats_double_pie_chart) != null } }
        // single() fails unless exactly one bound row holds a double pie.
        val double = (0 until list.childCount).mapNotNull { list.getChildAt(it).findViewById<DoublePieChartView>(com.dalsaza.lite.R.id.stats_double_pie_chart) }.single()
        // A Canvas with no bitmap is enough, since the shadow logs text draws rather than pixels.
        val canvas = Canvas()
        double.draw(canvas)
        val texts = (0 until shadowOf(canvas).textHistoryCount).map { shadowOf(canvas).getDrawnTextEvent(it).text.toString() }
        // 33.3% is 1/3 and 66.7% is 2/3 of the three seeded visits, formatted to one decimal.
        assertTrue(texts.containsAll(listOf("33.3%", "66.7%", "Women", "Men", "18-21", "21-24")))
        server.stop()
    }
}
