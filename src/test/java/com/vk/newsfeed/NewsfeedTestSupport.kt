package com.vk.newsfeed

import android.content.Intent
import android.support.v4.app.Fragment
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import android.widget.TextView
import com.dalsaza.lite.LauncherActivity
import com.dalsaza.lite.auth.VKAccountManager
import com.vk.api.sdk.VKApiManager
import com.vk.navigation.NavigatorActivity
import com.vk.stub.server.StubServer
import org.junit.Assert.fail
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowLooper

/**
 * The stand-in server for a test, and the app started from its launcher ([launcher]), which signs in
 * through the sign-in stand-in as the server's current account, user 1 of the seed.
 */
fun startFeedServer(): StubServer {
    val server = StubServer.start(0)
    System.setProperty(VKApiManager.HOST_SETTING, server.url())
    System.setProperty(com.vk.core.network.Network.HOST_SETTING, server.url())
    launcher = Robolectric.buildActivity(LauncherActivity::class.java).setup()
    waitUntil("signed in") { VKAccountManager.getCurrent().uid != 0 }
    // A click that an earlier test let through, on its own clock, must not block this test's clicks.
    com.vk.extensions.ViewExt::class.java.getDeclaredField("lastClickTime").apply { isAccessible = true }.setLong(null, 0)
    return server
}

/** The launcher that [startFeedServer] started the app with. */
lateinit var launcher: ActivityController<LauncherActivity>

/** Taps the section [name] of [from] (the launcher that [startFeedServer] started); returns the screen that it starts. */
fun openSection(name: String, from: LauncherActivity = launcher.get()): Intent {
    val list = from.findViewById<ViewGroup>(android.R.id.content)!!.getChildAt(0) as ListView
    list.performItemClick(null, LauncherActivity.sections.indexOfFirst { it.name == name }, 0)
    return shadowOf(from).nextStartedActivity
}

fun waitUntil(what: String, cond: () -> Boolean) {
    repeat(300) {
        ShadowLooper.idleMainLooper()
        if (cond()) return
        Thread.sleep(20)
    }
    fail("timed out: $what")
}

/** Taps the [section] of a newly started launcher; returns the intent of the screen that it opens. */
fun launch(section: String): Intent = openSection(section, Robolectric.buildActivity(LauncherActivity::class.java).setup().get())

/** Taps the launcher's "feed" section; the feed, once the seed's 13 rows (posts, ad, blocks, comment previews) have loaded. */
fun openFeed(): NewsfeedFragment = (openScreen(openSection("feed")) as NewsfeedFragment).also { feed ->
    waitUntil("feed loaded") { findList(feed.view!!)!!.adapter!!.itemCount == 13 }
}

/** Opens the screen of a Navigator intent; returns its fragment. */
fun openScreen(intent: Intent): Fragment =
    Robolectric.buildActivity(NavigatorActivity::class.java, intent).setup().get().supportFragmentManager.fragments[0]

fun texts(view: View): List<String> = when (view) {
    is TextView -> listOf(view.text.toString())
    is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
    else -> emptyList()
}

fun rows(list: RecyclerView) = (0 until list.childCount).map { texts(list.getChildAt(it)).joinToString(" / ") }

fun findList(view: View): RecyclerView? = findView(view, RecyclerView::class.java)

/** Taps a section of the launcher as a person would; returns the screen that it opens, set up. */
@Suppress("UNCHECKED_CAST")
fun startSection(name: String): android.app.Activity {
    val next = launch(name)
    return Robolectric.buildActivity(Class.forName(next.component!!.className) as Class<android.app.Activity>, next).setup().get()
}

/** The first view of the type in the tree, depth first. */
fun <T : View> findView(view: View, type: Class<T>): T? = if (type.isInstance(view)) type.cast(view)
    else (view as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { findView(g.getChildAt(it), type) } }

/** The button showing the text. */
fun findButton(view: View, text: String): android.widget.Button? = if (view is android.widget.Button && view.text == text) view
    else (view as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { findButton(g.getChildAt(it), text) } }
