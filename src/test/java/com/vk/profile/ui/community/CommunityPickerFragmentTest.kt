/*
 * Opens the community picker inside a NavigatorActivity built by Robolectric and waits for its
 * adapter to fill from the server. It checks that only the managed community is listed and that
 * tapping it starts the notification settings screen for a result carrying the community id. A
 * result is then fed back, and the test checks that the picker finishes and passes that id on. A
 * second opening, made after the server is stopped, checks the empty-state row. Both halves use
 * open(), and the empty case depends on coming after server.stop().
 */
package com.vk.profile.ui.community

import android.app.Activity
import android.content.Intent
import android.support.v4.app.FragmentActivity
import android.support.v7.widget.RecyclerView
import android.view.ViewGroup
import android.widget.TextView
import com.dalsaza.lite.R
import com.vk.api.sdk.VKApiManager
import com.vk.navigation.Navigator
import com.vk.navigation.NavigatorActivity
import com.vk.notifications.settings.CommunityNotificationSettingsFragment
import com.vk.profile.CommunityPage
import com.vk.stub.server.StubServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class CommunityPickerFragmentTest {

    @Test
    fun picksAManagedCommunityForItsNotificationSettings() {
        val server = StubServer.start(0)
        // Set before open(), because the list starts filling right after setup, as the wait below
        // shows.
        System.setProperty(VKApiManager.HOST_SETTING, server.url())
        val (activity, fragment) = open()
        // Child 1 of the fragment's root is taken to be the list, so this depends on the layout's
        // child order.
        val list = (fragment.view as ViewGroup).getChildAt(1) as RecyclerView
        // Polls at most 300 times, idling the main looper and sleeping 20 ms only while the
        // adapter is empty, which is about 6 s at most. If the list never fills, nothing fails
        // here, and the assertion below reports it.
        repeat(300) { if (fragment.adapter.isEmpty()) { ShadowLooper.idleMainLooper(); Thread.sleep(20) } }
        // Lays the view out so that the list has row views for getChildAt(0) to return.
        CommunityPage.layout(fragment.view!!, 800)
        // Of the two seeded communities only "Anime club" is managed by the user.
        assertEquals(listOf("Anime club"), fragment.adapter.getItems().map { it.name })
        list.getChildAt(0).performClick()

        val settings = shadowOf(activity).nextStartedActivityForResult
        // The support FragmentActivity packs the fragment's index above the low 16 bits of the
        // request code, so only those low bits hold the fragment's own code.
        assertEquals(3, settings.requestCode and 0xffff)
        assertEquals(CommunityNotificationSettingsFragment::class.java.name, settings.intent.getStringExtra(NavigatorActivity.KEY_FRAGMENT))
        assertEquals(10, settings.intent.getBundleExtra(NavigatorActivity.KEY_ARGS)!!.getInt("id"))
        // The settings screen answers with id 10 and enabled true. The picker is then expected to
        // finish and hand the id on in its own result.
        shadowOf(activity).receiveResult(settings.intent, Activity.RESULT_OK, Intent().putExtra("id", 10).putExtra("enabled", true))
        assertTrue(activity.isFinishing)
        assertEquals(10, shadowOf(activity).resultIntent.getIntExtra("id", 0))
        server.stop()

        // Without communities (here: the server is gone) the picker says so.
        val (_, empty) = open()
        // Only one looper idle runs before the check, with no polling loop as above.
        ShadowLooper.idleMainLooper()
        CommunityPage.layout(empty.view!!, 800)
        val row = ((empty.view as ViewGroup).getChildAt(1) as RecyclerView).getChildAt(0) as TextView
        // Compared against the string resource, so the check follows any change to the text.
        assertEquals(activity.getString(R.string.community_picker_empty), row.text.toString())
    }

    /**
     * setup() drives the activity through its start lifecycle, and single() fails unless exactly
     * one fragment is attached.
     */
    private fun open(): Pair<FragmentActivity, CommunityPickerFragment> {
        val activity = Robolectric.buildActivity(NavigatorActivity::class.java,
                Navigator(CommunityPickerFragment::class.java).intent(RuntimeEnvironment.getApplication())).setup().get() as FragmentActivity
        return activity to activity.supportFragmentManager.fragments.single() as CommunityPickerFragment
    }
}
