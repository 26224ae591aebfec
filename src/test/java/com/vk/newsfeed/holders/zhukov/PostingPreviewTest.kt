/*
 * Checks that a photo picked in the posting editor's gallery appears as a preview and that tapping
 * the preview removes the photo. The test grants storage permission and registers the media
 * provider from PostingAttachGalleryTest. It opens the editor for owner 1 and opens the gallery as
 * a child fragment through the photo button. After picking one grid cell and confirming, it waits
 * for the gallery to close. It then finds the preview in the editor's attachment list.
 */
package com.vk.newsfeed.holders.zhukov

import android.Manifest
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import com.dalsaza.lite.R
import com.vk.newsfeed.findList
import com.vk.newsfeed.openScreen
import com.vk.newsfeed.posting.PostingFragment
import com.vk.newsfeed.posting.PostingFragmentBuilder
import com.vk.newsfeed.posting.attachments.gallery.PostingAttachGalleryTest
import com.vk.newsfeed.startFeedServer
import com.vk.newsfeed.texts
import com.vk.newsfeed.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** A photo picked in the editor shows as a preview in its attachments list; a tap on the preview takes it off the post. */
@RunWith(RobolectricTestRunner::class)
class PostingPreviewTest {

    @Test
    fun pickedPhotoPreviewTapRemovesIt() {
        val server = startFeedServer()
        // Without this permission the gallery cannot query the media store and its grid stays
        // empty.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE)
        // Registers the test media provider under the "media" authority so the gallery's queries
        // reach it.
        Robolectric.setupContentProvider(PostingAttachGalleryTest.Media::class.java, "media")
        val editor = openScreen(PostingFragmentBuilder.create().withOwner(1, "Anna Lee")
            .intent(RuntimeEnvironment.getApplication())) as PostingFragment
        editor.view!!.findViewById<View>(R.id.posting_bottom_photo).performClick()
        val gallery = editor.childFragmentManager.fragments.single()
        val grid = findList(gallery.view!!)!!
        // The grid is filled asynchronously from the provider; four cells means it has loaded.
        waitUntil("grid") { grid.childCount == 4 }
        // Picks the second cell of the grid.
        grid.getChildAt(1).performClick()
        val column = (gallery.view as ViewGroup).getChildAt(0) as ViewGroup
        // The last child of the gallery's column is the control that confirms and closes the
        // gallery, as the next wait checks.
        column.getChildAt(column.childCount - 1).performClick()
        waitUntil("gallery closed") { editor.childFragmentManager.fragments.isEmpty() }

        // The editor root's fourth child is the attachments list; the index depends on the editor
        // layout.
        val list = (editor.view as ViewGroup).getChildAt(3) as RecyclerView
        waitUntil("preview shown") { list.findViewHolderForAdapterPosition(0) != null }
        val preview = list.findViewHolderForAdapterPosition(0) as AttachmentPreviewHolder
        assertEquals(listOf("Photo"), texts(preview.itemView))
        (preview.itemView as ViewGroup).getChildAt(0).performClick()
        // The attachment list empties at once on the tap; the RecyclerView only drops the preview
        // after its next layout, hence the wait below.
        assertEquals(0, editor.attachments.size)
        waitUntil("preview gone") { list.childCount == 0 }
        server.stop()
    }
}
