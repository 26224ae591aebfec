/*
 * Registers a fake browser with the shadow package manager as the resolver for ACTION_VIEW on the
 * site URL. It then opens the community page and clicks the SiteItem row. The app chooser dialog's
 * list is the first RecyclerView found in the dialog's view tree. Clicking the list's row starts
 * an intent aimed at the browser's package with the site URL as data, and closes the dialog.
 */
package com.vk.profile.ui.apppicker

import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ApplicationInfo
import android.content.pm.ResolveInfo
import android.net.Uri
import android.support.v7.widget.RecyclerView
import android.widget.TextView
import com.vk.profile.CommunityPage
import com.vk.profile.ui.community.CommunityFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class AppPickerTest {

    @Test
    fun opensTheSiteInTheChosenApp() {
        // nonLocalizedLabel supplies the label the chooser row shows.
        val browser = ResolveInfo().apply {
            nonLocalizedLabel = "Browser"
            activityInfo = ActivityInfo().apply {
                packageName = "org.example.browser"
                name = "org.example.browser.Main"
                applicationInfo = ApplicationInfo().apply { packageName = "org.example.browser" }
            }
        }
        // Resolution matches on this exact action and data, so the site row must open the same
        // URL.
        shadowOf(RuntimeEnvironment.getApplication().packageManager)
                .addResolveInfoForIntent(Intent(Intent.ACTION_VIEW, Uri.parse("https://harbour.local")), browser)
        val page = CommunityPage()
        val position = page.fragment.infoItems.indexOfFirst { it is CommunityFragment.SiteItem }
        page.fragment.list.findViewHolderForAdapterPosition(position)!!.itemView.performClick()

        val dialog = ShadowDialog.getLatestDialog()
        // Depth-first search that returns the first RecyclerView it reaches, or null.
        fun find(v: android.view.View): RecyclerView? = v as? RecyclerView
                ?: (v as? android.view.ViewGroup)?.let { g -> (0 until g.childCount).asSequence().mapNotNull { find(g.getChildAt(it)) }.firstOrNull() }
        val list = find(dialog.window!!.decorView)!!
        // Layout binds the list's rows so child 0 exists.
        CommunityPage.layout(list, 800)
        assertEquals("Browser", (list.getChildAt(0) as TextView).text.toString())
        list.getChildAt(0).performClick()

        // Read from the application's shadow, where the chooser's start is recorded.
        val started = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals("org.example.browser", started.`package`)
        assertEquals("https://harbour.local", started.dataString)
        assertFalse(dialog.isShowing)
        page.server.stop()
    }
}
