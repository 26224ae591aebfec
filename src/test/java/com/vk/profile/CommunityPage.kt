/*
 * Test fixture that opens the community page for ProfileOpener(-20) on its own StubServer.
 * Property initializers run in order: the server starts on port 0 (a free port) and its URL goes
 * into the API host setting before the activity is built. So the page's first requests reach this
 * server. The constructor then settles until the fragment has info items, and callers stop server
 * themselves.
 */
package com.vk.profile

import android.support.v4.app.FragmentActivity
import android.support.v7.widget.RecyclerView
import android.view.View
import com.vk.api.sdk.VKApiManager
import com.vk.navigation.NavigatorActivity
import com.vk.profile.ui.BaseProfileFragment
import com.vk.profile.ui.community.CommunityFragment
import com.vk.stub.server.StubServer
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper

/** The seeded community's page (group 20) opened against a fresh stand-in server. */
class CommunityPage {
    val server: StubServer = StubServer.start(0).also { System.setProperty(VKApiManager.HOST_SETTING, it.url()) }
    val activity = Robolectric.buildActivity(NavigatorActivity::class.java,
            BaseProfileFragment.ProfileOpener(-20).intent(RuntimeEnvironment.getApplication())).setup().get() as FragmentActivity
    val fragment = activity.supportFragmentManager.fragments.single() as CommunityFragment

    init {
        settle { fragment.infoItems.isNotEmpty() }
    }

    /** Runs the main looper until [done], then lays the page out tall enough for every row. */
    fun settle(done: () -> Boolean) {
        // Up to 300 rounds of idling the main looper with 20 ms pauses, about 6 s. It returns
        // after the last round even if done() is still false, leaving the check to the caller's
        // assertions.
        repeat(300) { if (!done()) { ShadowLooper.idleMainLooper(); Thread.sleep(20) } }
        // Layout lets the RecyclerView bind its rows; holder() and the tests'
        // findViewHolderForAdapterPosition calls only see laid-out rows.
        layout(fragment.view!!)
    }

    /**
     * Scans every adapter position for a bound holder of type T; first() throws if none is laid
     * out.
     */
    inline fun <reified T : RecyclerView.ViewHolder> holder(): T = (0 until fragment.list.adapter!!.itemCount)
            .mapNotNull { fragment.list.findViewHolderForAdapterPosition(it) as? T }.first()

    companion object {
        // Fixed 480 px width; the 4000 px default height is tall enough for every row to be bound.
        fun layout(view: View, height: Int = 4000) {
            view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY))
            view.layout(0, 0, 480, height)
        }
    }
}
