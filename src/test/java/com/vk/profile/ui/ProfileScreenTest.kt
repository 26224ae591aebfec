/*
 * Three profile flows on the feed server. The first waits for the toolbar title and calls
 * openCommunity, expecting an intent that names CommunityFragment. The second runs the own page's
 * photo change across three activities: the gallery picker, the area chooser, then the upload. The
 * picker is fed by a content provider whose two rows point at one 900×600 JPEG, and the upload is
 * checked by fetching the stored image. The third reads the community's counter strip and details,
 * then marks user 1 deleted and checks that page. Lists are laid out with CommunityPage.layout
 * before rows are read.
 */
package com.vk.profile.ui

import android.app.Activity
import android.content.ContentValues
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.provider.MediaStore
import android.support.v4.app.FragmentActivity
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import com.vk.attachpicker.PickerActivity
import com.vk.core.util.FileUtils
import com.vk.attachpicker.base.BaseAttachPickerFragment
import com.vk.attachpicker.fragment.AttachVideoFragmentTest
import com.vk.navigation.NavigatorActivity
import com.vk.newsfeed.findList
import com.vk.newsfeed.launch
import com.vk.newsfeed.rows
import com.vk.newsfeed.texts
import com.vk.profile.CommunityPage
import com.vk.profile.adapter.items.community.CommunityDetailsItem
import com.vk.stub.server.Store
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import com.vk.newsfeed.openScreen
import com.vk.newsfeed.startFeedServer
import com.vk.newsfeed.waitUntil
import com.vk.profile.adapter.factory.details.CommunityEntity
import com.vk.profile.adapter.items.CaptionItem
import com.vk.profile.ui.community.CommunityFragment
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.net.URL

/** The profile page runs through its presenter: the user's items under the toolbar's title; a community link opens its page. */
@RunWith(RobolectricTestRunner::class)
class ProfileScreenTest {
    @Test
    fun presenterShowsUserAndOpensCommunity() {
        val server = startFeedServer()
        val page = openScreen(BaseProfileFragment.ProfileOpener(1).intent(RuntimeEnvironment.getApplication())) as BaseProfileFragment
        // The toolbar title appearing is the sign that the presenter has loaded the profile.
        waitUntil("profile") { page.toolbar?.title == "Anna Lee" }
        assertEquals("Anna Lee", (page.infoItems[0] as CaptionItem).caption)
        // Called directly rather than through a row click; only the started intent is checked.
        page.openCommunity(CommunityEntity(20, "Club"))
        val next = shadowOf(page.requireActivity()).nextStartedActivity
        assertEquals(CommunityFragment::class.java.name, next.getStringExtra(NavigatorActivity.KEY_FRAGMENT))
        server.stop()
    }

    /** The own page's "change photo" picks one gallery photo, then its area, which the server takes, square, as the new photo. */
    @Test
    fun ownPageTakesTheChosenAreaOfAGalleryPhotoAsItsPhoto() {
        val server = startFeedServer()
        val profile = Robolectric.buildActivity(NavigatorActivity::class.java, launch("user_profile")).setup().get() as FragmentActivity
        val page = profile.supportFragmentManager.fragments.single() as BaseProfileFragment
        // The change-photo row is the last thing this test needs; waiting for it means the own
        // page has loaded.
        waitUntil("profile") { page.infoItems.any { it is BaseProfileFragment.ChangePhotoItem } }
        // Layout binds the rows so the child views can be searched by their texts.
        CommunityPage.layout(page.view!!)
        val list = findList(page.view!!)!!
        (0 until list.childCount).map { list.getChildAt(it) }.single { texts(it) == listOf("Change photo") }.performClick()
        // Registered before the picker activity is built, so its gallery query finds the rows
        // inserted below.
        Robolectric.setupContentProvider(AttachVideoFragmentTest.MediaRows::class.java, "media")
        // A 900x600 photo, whose square area's edges fall between pixels.
        val photo = FileUtils.createImageFile().also { f -> f.outputStream().use { Bitmap.createBitmap(900, 600, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) } }
        // Two rows with distinct ids and dates taken, both pointing at the same file, give the
        // grid 2 items.
        for (i in 0..1) {
            RuntimeEnvironment.getApplication().contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    ContentValues().apply { put("_id", i + 1L); put("_data", photo.path); put("datetaken", i + 1L) })
        }
        // The change-photo click started the picker for a result; its intent is run as a
        // NavigatorActivity.
        val pick = shadowOf(profile).nextStartedActivityForResult.intent
        val picker = Robolectric.buildActivity(NavigatorActivity::class.java, pick).setup().get()
        val grid = picker.findViewById<RecyclerView>(com.dalsaza.lite.R.id.lg_recycler)
        waitUntil("gallery") { grid.adapter!!.itemCount == 2 }
        // The page takes one photo: a second tap picks nothing more.
        for (i in 0..1) {
            // The grid is laid out again before each tap so child i is attached and clickable.
            CommunityPage.layout(grid, 800)
            grid.getChildAt(i).findViewById<View>(com.dalsaza.lite.R.id.lg_counter_container).performClick()
        }
        // The single visible button whose text starts with "Attach" confirms the pick.
        picker.window.decorView.let { root -> allViews(root) }.filterIsInstance<Button>().single { it.text.startsWith("Attach") && it.isShown }.performClick()
        val picked = shadowOf(picker).resultIntent
        // Two taps still yield one picked URI.
        assertEquals(1, picked.getParcelableArrayListExtra<Uri>(BaseAttachPickerFragment.RESULT_KEY)!!.size)
        // Delivering the pick makes the page start the area chooser for a result.
        shadowOf(profile).receiveResult(pick, Activity.RESULT_OK, picked)
        val choose = shadowOf(profile).nextStartedActivityForResult.intent
        val area = Robolectric.buildActivity(PickerActivity::class.java, choose).setup().get()
        // Several "Done" buttons may exist; the last visible one is clicked.
        allViews(area.window.decorView).filterIsInstance<Button>().last { it.text == "Done" && it.isShown }.performClick()
        val chosen = shadowOf(area).resultIntent
        // The square frame over the photo, as fractions of it.
        assertEquals(1 / 6f, chosen.getFloatExtra("cropLeft", -1f), 0.01f)
        // The default frame is the centred 600×600 square: left 150/900 = 1/6, right 750/900 =
        // 5/6, with the full height from 0 to 1.
        assertEquals(5 / 6f, chosen.getFloatExtra("cropRight", -1f), 0.01f)
        assertEquals(0f, chosen.getFloatExtra("cropTop", -1f), 0.01f)
        assertEquals(1f, chosen.getFloatExtra("cropBottom", -1f), 0.01f)
        shadowOf(profile).receiveResult(choose, Activity.RESULT_OK, chosen)
        // The user's photo_100 pointing at an uploaded owner-photo file marks the end of the
        // upload.
        waitUntil("upload") { server.store.first("users") { it.optInt("id") == 1 }!!.optString("photo_100").contains("/owner_photo_files/") }
        val upload = server.store.first("owner_photos") { true }!!
        assertEquals(1, upload.optInt("owner_id"))
        assertTrue(upload.optInt("size") > 0)
        // Fetches the image the user's photo_100 now points at.
        val uploaded = BitmapFactory.decodeStream(URL(server.store.first("users") { it.optInt("id") == 1 }!!.optString("photo_100")).openStream())
        // 600×600 is the square area of the 600 px-high photo.
        assertEquals(listOf(600, 600), listOf(uploaded.width, uploaded.height))
        server.stop()
    }

    /** The community page shows its counters and details; a deleted user's page its state alone. */
    @Test
    fun communityShowsCountersAndDetailsAndADeletedPageItsState() {
        val server = startFeedServer()
        // launch("profile") opens a CommunityFragment.
        val community = openScreen(launch("profile")) as CommunityFragment
        waitUntil("community") { community.infoItems.isNotEmpty() }
        CommunityPage.layout(community.view!!)
        val rowViews = (0 until community.list.childCount).map { community.list.getChildAt(it) }
        // The counters strip is the only nested RecyclerView among the rows.
        val strip = rowViews.filterIsInstance<RecyclerView>().single()
        assertEquals(listOf("2 members", "5 addresses"), rows(strip))
        assertTrue(community.infoItems.any { it is CommunityDetailsItem && it.text == "Coffee by the sea" })
        // User 1 manages the community: its photo can be changed.
        assertTrue(rowViews.any { texts(it) == listOf("Change photo") })
        Store.set(server.store.first("users") { it.optInt("id") == 1 }, "deactivated", "deleted")
        val user = openScreen(launch("user_profile")) as BaseProfileFragment
        waitUntil("deleted page") { user.infoItems.isNotEmpty() }
        CommunityPage.layout(user.view!!)
        val lines = rows(findList(user.view!!)!!)
        // Row 1 is the state row, right after the name row.
        assertEquals("This page has been deleted", lines[1])
        assertTrue(lines[0].startsWith("Anna Lee"))
        server.stop()
    }

    /**
     * Pre-order walk: the view itself, then each child's subtree.
     */
    private fun allViews(v: View): List<View> = listOf(v) + ((v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { allViews(g.getChildAt(it)) } } ?: emptyList())
}
