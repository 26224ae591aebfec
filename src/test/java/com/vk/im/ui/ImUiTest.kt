package com.vk.im.ui

import android.support.v4.app.Fragment
import android.support.v7.widget.RecyclerView
import android.view.View
import com.dalsaza.lite.auth.VKAccountManager
import com.vk.api.sdk.VKApiManager
import com.vk.im.ui.fragments.ChatFragment
import com.vk.navigation.Navigator
import com.vk.newsfeed.startFeedServer
import com.vk.newsfeed.waitUntil
import com.vk.navigation.NavigatorActivity
import com.vk.stub.server.StubServer
import org.junit.After
import org.junit.Before
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController

/** The messaging screens against the stand-in server, each test with a new engine. */
abstract class ImUiTest {
    lateinit var server: StubServer
    var activity: ActivityController<NavigatorActivity>? = null

    @Before
    fun startServer() {
        // The app started from its launcher, signed in as user 1 of the seed; the engine is made for them.
        server = startFeedServer()
    }

    @After
    fun stopServer() = server.stop()

    /** Opens the navigator's fragment as the app does and lays it out. */
    @Suppress("UNCHECKED_CAST")
    fun <F : Fragment> open(nav: Navigator): F {
        activity = Robolectric.buildActivity(NavigatorActivity::class.java, nav.intent(RuntimeEnvironment.getApplication())).setup()
        val f = activity!!.get().supportFragmentManager.fragments[0]
        // The dialogs list loads on a worker; the tests that open it first read what it stored.
        if (f is com.vk.im.ui.fragments.DialogsListFragment) com.vk.newsfeed.waitUntil("dialogs") { f.items.isNotEmpty() || f.error != null }
        // The chat loads on a worker: what it shows (and stores) is there once it has loaded.
        if (f is ChatFragment) waitUntil("chat loaded") { f.msgList.isLoaded && (f.info.state.dialog != null || f.info.lastError != null) }
        return f as F
    }

    fun layout(view: View) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.AT_MOST))
        view.layout(0, 0, 1080, view.measuredHeight)
    }

    /** Every row of the list, bound. */
    fun rows(list: RecyclerView): List<RecyclerView.ViewHolder> = (0 until list.adapter!!.itemCount).map { i ->
        list.adapter!!.let { a -> (a as RecyclerView.Adapter<RecyclerView.ViewHolder>).createViewHolder(list, a.getItemViewType(i)).also { a.bindViewHolder(it, i) } }
    }
}
