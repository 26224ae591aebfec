/*
 * Drives the post editor's photo button against the fake media store in Media and checks which
 * files end up as the post's attachments. openGallery grants storage and camera permissions and
 * registers Media under the "media" authority. It then opens the editor, clicks the photo button
 * and waits for the gallery grid to hold four cells: the camera cell plus the three stored photos.
 * One test picks two grid photos and confirms; the other stands in for the camera app by writing
 * its output file and delivering RESULT_OK. Both wait for the gallery child fragment to leave
 * before reading the editor's attachments.
 */
package com.vk.newsfeed.posting.attachments.gallery

import android.Manifest
import android.app.Activity
import android.content.ContentProvider
import android.content.ContentValues
import android.database.MatrixCursor
import android.net.Uri
import android.provider.MediaStore
import android.view.View
import android.view.ViewGroup
import com.dalsaza.lite.R
import com.dalsaza.lite.attachments.PendingPhotoAttachment
import com.vk.core.camera.CameraUtils
import com.vk.newsfeed.findList
import com.vk.newsfeed.openScreen
import com.vk.newsfeed.posting.PostingFragment
import com.vk.newsfeed.posting.PostingFragmentBuilder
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

/** The editor's photo button opens the gallery panel over the media store; picked or taken photos become the post's attachments. */
@RunWith(RobolectricTestRunner::class)
class PostingAttachGalleryTest {

    /** The media store: two photos in "Camera", one in "Screenshots". */
    class Media : ContentProvider() {
        /**
         * Each row is id, file path, bucket name, then a Long that query hands out for every other
         * projected column.
         */
        private val rows = listOf(arrayOf<Any>(1, "/sdcard/DCIM/a.jpg", "Camera", 3L), arrayOf<Any>(2, "/sdcard/DCIM/b.jpg", "Camera", 2L),
            arrayOf<Any>(3, "/sdcard/Pictures/s.png", "Screenshots", 1L))
        /**
         * Answers only URIs with an "images" path segment; other URIs get an empty cursor with the
         * requested columns. With selection args, rows are kept when their bucket equals args[0],
         * so "Camera" yields 2 rows and "Screenshots" 1; with null args all 3 are returned.
         */
        override fun query(uri: Uri, projection: Array<String>?, sel: String?, args: Array<String>?, order: String?) =
            MatrixCursor(projection).apply {
                if (uri.pathSegments.contains("images")) rows.filter { args == null || it[2] == args[0] }.forEach { r ->
                    addRow(projection!!.map { when (it) { "_id" -> r[0]; "_data" -> r[1]; "bucket_display_name" -> r[2]; else -> r[3] } })
                }
            }
        override fun onCreate() = true
        /**
         * The gallery only reads, so the writing and typing calls return null or 0.
         */
        override fun getType(uri: Uri): String? = null
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, s: String?, a: Array<String>?) = 0
        override fun update(uri: Uri, v: ContentValues?, s: String?, a: Array<String>?) = 0
    }

    /** The editor of a new post, with its gallery panel open (storage and camera allowed) on the media store's photos. */
    private fun openGallery(): Pair<PostingFragment, PostingAttachGalleryFragment> {
        // Granted before the editor opens, so the gallery can read the store and offer the camera.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
        // "media" is the MediaStore authority, so the app's MediaStore queries reach Media.
        Robolectric.setupContentProvider(Media::class.java, "media")
        val editor = openScreen(PostingFragmentBuilder.create().withOwner(1, "Anna Lee")
            .intent(RuntimeEnvironment.getApplication())) as PostingFragment
        editor.view!!.findViewById<View>(R.id.posting_bottom_photo).performClick()
        // single() fails unless the click added exactly one child fragment, the gallery.
        val gallery = editor.childFragmentManager.fragments.single() as PostingAttachGalleryFragment
        val grid = findList(gallery.view!!)!!
        // 4 children = the camera cell at position 0 + the 3 photos from Media.
        waitUntil("grid") { grid.childCount == 4 }
        return editor to gallery
    }

    @Test
    fun pickedPhotosBecomeAttachments() {
        val server = startFeedServer()
        val (editor, gallery) = openGallery()
        val grid = findList(gallery.view!!)!!
        assertEquals(listOf("Gallery", "All photos", "Camera", "Screenshots", "All photos"), texts(gallery.view!!).take(5))
        // Cell 0 is the camera cell with its two actions, not a photo.
        assertEquals(listOf("Take a photo", "Record a video"), texts(grid.getChildAt(0)))

        // Cells 1 and 3 hold the first and third stored photos, as the attachment paths checked
        // below show.
        grid.getChildAt(1).performClick()
        grid.getChildAt(3).performClick()
        val title = texts(gallery.view!!)[0]
        assertEquals("2 picked", title)
        // The confirm control is the last child of the first column inside the gallery's root
        // view.
        val column = (gallery.view as ViewGroup).getChildAt(0) as ViewGroup
        column.getChildAt(column.childCount - 1).performClick()
        waitUntil("gallery closed") { editor.childFragmentManager.fragments.isEmpty() }
        // Attachments are compared by file path, in the order the photos were picked.
        assertEquals(listOf("/sdcard/DCIM/a.jpg", "/sdcard/Pictures/s.png"),
            editor.attachments.map { Uri.parse((it as PendingPhotoAttachment).fileUri).path })
        server.stop()
    }

    /** "Take a photo" starts the camera app on the request's file; the photo taken becomes the post's attachment. */
    @Test
    fun takenPhotoBecomesAttachment() {
        val server = startFeedServer()
        val (editor, gallery) = openGallery()
        val grid = findList(gallery.view!!)!!
        // The take-photo control inside the camera cell at grid position 0.
        grid.getChildAt(0).findViewById<View>(R.id.posting_attach_gallery_photo).performClick()
        // Robolectric records the started camera intent instead of running another app.
        val camera = shadowOf(editor.requireActivity()).nextStartedActivityForResult
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.action)
        // Computes the same output file the request is expected to use, so the test can fill it.
        val file = CameraUtils.getOutputFile(CameraUtils.REQUEST_PHOTO)
        // Only the last path segment of EXTRA_OUTPUT is compared with the file's name.
        assertEquals(file.name, camera.intent.getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT)!!.lastPathSegment)
        // One byte makes the file exist and non-empty, standing for the photo the camera app would
        // save.
        file.writeBytes(byteArrayOf(1))
        // RESULT_OK with no data intent: the photo is expected in the output file alone.
        shadowOf(editor.requireActivity()).receiveResult(camera.intent, Activity.RESULT_OK, null)
        waitUntil("gallery closed") { editor.childFragmentManager.fragments.isEmpty() }
        // Exactly one attachment, the camera's file.
        assertEquals(listOf(file.path), editor.attachments.map { Uri.parse((it as PendingPhotoAttachment).fileUri).path })
        server.stop()
    }
}
