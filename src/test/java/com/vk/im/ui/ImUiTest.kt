package com.vk.im.ui

import android.support.v4.app.Fragment
import android.support.v7.widget.RecyclerView
import android.view.View
import com.dalsaza.lite.auth.VKAccountManager
import com.vk.api.sdk.VKApiManager
import com.vk.im.ui.fragments.ChatFragment
import com.vk.im.ui.fragments.DialogsListFragment
import com.vk.im.ui.fragments.MsgSearchFragment
import com.vk.navigation.Navigator
import com.vk.newsfeed.openScreen
import com.vk.newsfeed.openSection
import com.vk.newsfeed.startFeedServer
import com.vk.newsfeed.waitUntil
import com.vk.navigation.NavigatorActivity
import com.vk.stub.server.StubServer
import org.junit.After
import org.junit.Before
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/** Taps the dialog's row in the dialogs list of the "messages" section (of [from]); the chat that it opens, loaded. */
fun openChat(dialogId: Int, from: com.dalsaza.lite.LauncherActivity = com.vk.newsfeed.launcher.get()): ChatFragment {
    val dialogs = openScreen(openSection("messages", from)) as DialogsListFragment
    waitUntil("dialogs") { dialogs.items.isNotEmpty() }
    val list = dialogs.view as RecyclerView
    list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
    list.layout(0, 0, 1000, 4000)
    list.findViewHolderForAdapterPosition(dialogs.items.indexOfFirst { it.dialog.id == dialogId } + 1)!!.itemView.performClick()
    return (openScreen(shadowOf(dialogs.activity).nextStartedActivity) as ChatFragment).also { chat ->
        waitUntil("chat $dialogId loaded") { chat.msgList.isLoaded && (chat.info.state.dialog != null || chat.info.lastError != null) }
    }
}

/** Taps the search row at the top of the "messages" section's dialogs list; the message search that it opens, laid out. */
fun openMsgSearch(): MsgSearchFragment {
    val list = openScreen(openSection("messages")) as DialogsListFragment
    waitUntil("dialogs") { list.items.isNotEmpty() }
    val dialogs = list.view as RecyclerView
    dialogs.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
    dialogs.layout(0, 0, 1080, 1920)
    dialogs.getChildAt(0).performClick()
    return (openScreen(shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity) as MsgSearchFragment).also { search ->
        search.view!!.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        search.view!!.layout(0, 0, 1080, 1920)
    }
}

/** The messaging screens against the stand-in server, on the engine that the app's start made. */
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
