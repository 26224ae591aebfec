package com.dalsaza.lite.fragments.k

import android.support.v4.app.FragmentActivity
import android.support.v7.widget.RecyclerView
import android.view.View
import com.vk.api.sdk.VKApiManager
import com.vk.navigation.Navigator
import com.vk.navigation.NavigatorActivity
import com.vk.profile.ui.BaseProfileFragment
import com.vk.stub.server.StubServer
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class GroupMembersListFragmentTest {

    @Test
    fun listsMembersSearchesThemAndOpensAProfile() {
        val server = StubServer.start(0)
        System.setProperty(VKApiManager.HOST_SETTING, server.url())
        val navigator = Navigator(GroupMembersListFragment::class.java)
        navigator.args.putInt("gid", 10)
        val activity = Robolectric.buildActivity(NavigatorActivity::class.java, navigator.intent(RuntimeEnvironment.getApplication())).setup().get() as FragmentActivity
        val fragment = activity.supportFragmentManager.fragments.single() as GroupMembersListFragment
        val list = activity.findViewById<RecyclerView>(com.dalsaza.lite.R.id.list)
        repeat(300) { if (list.adapter!!.itemCount < 3) { ShadowLooper.idleMainLooper(); Thread.sleep(20) } }
        assertEquals(3, list.adapter!!.itemCount)
        fragment.setSearchQuery("an")
        // "Anna Lee" and "Anton Rey" have a name starting with "an"; "Boris Kim" has none.
        assertEquals(2, list.adapter!!.itemCount)
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 480, 800)
        list.getChildAt(1).performClick()
        val next = shadowOf(activity).nextStartedActivity
        assertEquals(BaseProfileFragment::class.java.name, next.getStringExtra(NavigatorActivity.KEY_FRAGMENT))
        assertEquals(3, next.getBundleExtra(NavigatorActivity.KEY_ARGS)!!.getInt("uid"))
        fragment.setSearchQuery("")
        assertEquals(3, list.adapter!!.itemCount)
        server.stop()
    }
}
