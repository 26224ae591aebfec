/*
 * Starts LauncherActivity against a StubServer on a free port, with both API host settings pointed
 * at it, and waits for a signed-in account. It then checks that the launcher's ListView shows one
 * title per LauncherActivity section, in the same order. Without a screen system property it
 * prints the sections and stops. With one, it clicks that section, builds the activity that click
 * started and prints that activity's visible view tree through dump.
 */
package com.dalsaza.lite

import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import android.widget.TextView
import com.vk.api.sdk.VKApiManager
import com.vk.media.player.PlayerFragment
import com.vk.stub.server.StubServer
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource

/**
 * Starts the app as its launcher does and prints what it shows. With -Dscreen=NAME it taps that
 * section and prints the screen it opens (the README's start command).
 */
@RunWith(RobolectricTestRunner::class)
class LauncherTest {

    @Test
    fun launcherShowsSectionsAndOpensNamedScreen() {
        // The app starts against the stand-in server and signs in through the sign-in stand-in.
        val server = StubServer.start(0)
        System.setProperty(VKApiManager.HOST_SETTING, server.url())
        System.setProperty(com.vk.core.network.Network.HOST_SETTING, server.url())
        val launcher = Robolectric.buildActivity(LauncherActivity::class.java).setup().get()
        // Polls until the current account has a nonzero uid; the section list is read only after
        // that.
        com.vk.newsfeed.waitUntil("signed in") { com.dalsaza.lite.auth.VKAccountManager.getCurrent().uid != 0 }
        val list = launcher.findViewById<ViewGroup>(android.R.id.content)!!.getChildAt(0) as ListView
        val titles = (0 until list.adapter.count).map { list.adapter.getItem(it) as String }
        assertEquals(LauncherActivity.sections.map { launcher.getString(it.title) }, titles)
        val screen = System.getProperty("screen").orEmpty()
        // An unset property and a value starting with $ both count as no screen.
        if (screen.isEmpty() || screen.startsWith("$")) {
            println("Sections: " + LauncherActivity.sections.joinToString { "${it.name} (${launcher.getString(it.title)})" })
            server.stop()
            return
        }
        val index = LauncherActivity.sections.indexOfFirst { it.name == screen }
        require(index >= 0) { "no section $screen" }
        // The shadowed MediaPlayer plays what it has media info for: the player's video, 10 s long.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(PlayerFragment.launcherVideo().toString()), ShadowMediaPlayer.MediaInfo(10000, 0))
        list.performItemClick(null, index, 0)
        val next = shadowOf(launcher).nextStartedActivity ?: error("section $screen opens no screen yet")
        // The started intent is passed to the new activity, so it gets the same extras the click
        // put there.
        val controller = Robolectric.buildActivity(Class.forName(next.component!!.className) as Class<android.app.Activity>, next).setup()
        ShadowLooper.idleMainLooper()
        // The player screen gets a further 1.5 s of main-looper time before its views are printed.
        if (screen == "player") ShadowLooper.idleMainLooper(1500, java.util.concurrent.TimeUnit.MILLISECONDS)
        println("Screen $screen:")
        dump(controller.get().window.decorView, "  ")
        server.stop()
    }

    /**
     * Prints one line per visible view, depth first, adding two spaces of indent per level; a view
     * that is not VISIBLE is skipped along with its whole subtree. For example, a visible
     * LinearLayout holding a TextView reading Hi prints the LinearLayout line and, two spaces
     * deeper, TextView "Hi".
     */
    private fun dump(view: View, indent: String) {
        if (view.visibility != View.VISIBLE) return
        val text = (view as? TextView)?.text?.takeIf { it.isNotEmpty() }?.let { " \"$it\"" } ?: ""
        println(indent + view.javaClass.simpleName + text)
        if (view is ViewGroup) {
            for (i in 0 until view.childCount) dump(view.getChildAt(i), "$indent  ")
        }
    }
}
