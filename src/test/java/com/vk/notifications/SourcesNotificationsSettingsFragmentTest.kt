/*
 * Reaches the sources screen as a user does: the notification_sources menu item on the
 * notifications activity starts an intent, and a NavigatorActivity is built from it. The list
 * shows a header row plus one row per subscribed source, 3 children here. Clicking child 1 of list
 * row 1 unsubscribes the source shown there, and the next source moves up. After the second click
 * only the header is left, with its empty-state wording.
 */
package com.vk.notifications

import com.dalsaza.lite.R
import com.vk.navigation.NavigatorActivity
import com.vk.newsfeed.openScreen
import com.vk.newsfeed.rows
import com.vk.newsfeed.startFeedServer
import com.vk.newsfeed.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The notifications menu opens the sources; unsubscribing drops each row, the last one leaves the empty state. */
@RunWith(RobolectricTestRunner::class)
class SourcesNotificationsSettingsFragmentTest {

    @Test
    fun unsubscribingEmptiesTheSources() {
        val server = startFeedServer()
        val notifications = openScreen(NotificationsFragment.Builder().intent(RuntimeEnvironment.getApplication()))
        // clickMenuItem goes through the activity's options menu, the same path as a user's tap.
        shadowOf(notifications.activity).clickMenuItem(R.id.notification_sources)
        val open = shadowOf(notifications.activity).nextStartedActivity
        val screen = Robolectric.buildActivity(NavigatorActivity::class.java, open).setup().get()
            .supportFragmentManager.fragments[0] as SourcesNotificationsSettingsFragment
        val list = screen.list
        waitUntil("loaded") { list.childCount == 3 }
        assertEquals(listOf("You get notifications from", "City news / Unsubscribe", "Boris Kim / Unsubscribe"), rows(list))

        (list.getChildAt(1) as android.view.ViewGroup).getChildAt(1).performClick()
        waitUntil("one left") { rows(list) == listOf("You get notifications from", "Boris Kim / Unsubscribe") }
        // The source's stored row stays in the table with subscribed set to 0 rather than being
        // removed.
        assertEquals(0, server.store.first("notification_sources") { it.optString("object") == "group11" }.optInt("subscribed"))
        (list.getChildAt(1) as android.view.ViewGroup).getChildAt(1).performClick()
        // The header's text changes once no sources are left.
        waitUntil("empty") { rows(list) == listOf("You get notifications from no one") }
        server.stop()
    }
}
