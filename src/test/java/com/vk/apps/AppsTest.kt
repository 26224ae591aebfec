/*
 * Opens AppsFragment against the feed server and waits for six catalogue rows. It pins the Weather
 * app through its long-click popup menu, then waits until MenuAppsCache lists it as pinned and its
 * row reads "★ Weather". Clicking that row must then start an activity with the app's URL.
 */
package com.vk.apps

import com.vk.menu.MenuAppsCache
import com.vk.navigation.Navigator
import com.vk.newsfeed.findList
import com.vk.newsfeed.openScreen
import com.vk.newsfeed.rows
import com.vk.newsfeed.startFeedServer
import com.vk.newsfeed.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowPopupMenu

/** The catalogue shows sections with their first apps; pinning an app from its menu reloads the menu cache with it. */
@RunWith(RobolectricTestRunner::class)
class AppsTest {
    @Test
    fun sectionsAndPinnedAppInMenu() {
        val server = startFeedServer()
        val screen = openScreen(Navigator(AppsFragment::class.java).intent(RuntimeEnvironment.getApplication())) as AppsFragment
        val list = findList(screen.view!!)!!
        waitUntil("catalogue") { screen.rows.size == 6 }
        // Data rows and laid-out child views arrive separately, so both counts are awaited.
        waitUntil("rows") { list.childCount == 6 }
        assertEquals(listOf("Games / More", "Chess", "Sudoku", "Puzzle", "Services / More", "Weather"), rows(list))
        list.getChildAt(5).performLongClick()
        val menu = ShadowPopupMenu.getLatestPopupMenu()
        // The popup's click listener is called directly with the pin item rather than through a
        // shown menu.
        org.robolectric.Shadows.shadowOf(menu).onMenuItemClickListener.onMenuItemClick(menu.menu.findItem(com.dalsaza.lite.R.id.action_pin))
        waitUntil("menu") { MenuAppsCache.apps?.pinned?.map { it.title } == listOf("Weather") }
        waitUntil("reloaded") { rows(list).contains("★ Weather") }
        list.getChildAt(5).performClick()
        val started = org.robolectric.Shadows.shadowOf(screen.requireActivity())
        // peek leaves the started intent in place for the nextStartedActivity read below.
        waitUntil("app opened") { started.peekNextStartedActivity() != null }
        assertEquals("https://apps.local/weather", started.nextStartedActivity.dataString)
        server.stop()
    }
}
