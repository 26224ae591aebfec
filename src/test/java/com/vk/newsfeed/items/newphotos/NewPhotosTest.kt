/*
 * Checks the newsfeed's "new photos" block across three fresh openings of the feed against one
 * server. The first opening shows two photos newest first, and the test closes the block. The
 * second opening loads a response but keeps the block hidden, so closing outlives the fragment.
 * After a photo is added to the server store, a third opening shows the block again, counting only
 * that photo.
 */
package com.vk.newsfeed.items.newphotos

import android.view.View
import android.view.ViewGroup
import android.widget.Button
import com.vk.newsfeed.NewsfeedFragment
import com.vk.newsfeed.openScreen
import com.vk.newsfeed.startFeedServer
import com.vk.newsfeed.texts
import com.vk.newsfeed.waitUntil
import com.vk.stub.server.Store
import org.json.JSONArray
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The feed shows the user's new photos on the server; once closed, the block comes back only for photos added since. */
@RunWith(RobolectricTestRunner::class)
class NewPhotosTest {

    /**
     * Each call builds a new fragment, so every block below queries the server afresh.
     */
    private fun feed() = openScreen(NewsfeedFragment.Builder().intent(RuntimeEnvironment.getApplication())) as NewsfeedFragment

    @Test
    fun feedShowsNewPhotosUntilClosed() {
        val server = startFeedServer()
        var block = feed().newPhotos
        // A non-null response means the block finished its request; visibility is only checked
        // after that.
        waitUntil("block loaded") { block.response != null }
        assertEquals(View.VISIBLE, block.visibility)
        assertEquals("2 new photos", texts(block)[0])
        // Previews come newest first: p42 before p41.
        assertEquals(listOf("https://photos.local/p42.jpg", "https://photos.local/p41.jpg"), block.response!!.previewPhotoUris.toList())
        assertEquals(2, (block.getChildAt(1) as ViewGroup).childCount)
        (block.getChildAt(2) as Button).performClick()
        assertEquals(View.GONE, block.visibility)

        block = feed().newPhotos
        waitUntil("block loaded again") { block.response != null }
        // The closed state persists across fragments: a loaded block with no newer photos stays
        // hidden.
        assertEquals(View.GONE, block.visibility)

        // Adds a photo for owner 1 (604 by 453) directly to the server store, newer than the ones
        // seen before closing.
        server.store.add("photos", Store.obj("owner_id", 1, "sizes", JSONArray().put(Store.obj("url", "https://photos.local/p43.jpg", "width", 604, "height", 453))))
        block = feed().newPhotos
        waitUntil("a newer photo") { block.response != null }
        // Only the photo added after closing counts, so the text switches to the singular "1 new
        // photo".
        assertEquals(listOf(View.VISIBLE, "1 new photo"), listOf(block.visibility, texts(block)[0]))
        server.stop()
    }
}
