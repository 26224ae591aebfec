/*
 * Checks the posting editor's poster strip from loading to publishing. The strip first loads three
 * backgrounds while hidden. The option button shows it together with the poster, which starts on
 * background 1 and hides the photo button. Tapping strip cells changes or closes the poster. The
 * strip is reopened, a background chosen and the post published. The test then reads the server's
 * poster upload and the feed's first post.
 */
package com.vk.newsfeed.posting

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.Button
import com.dalsaza.lite.R
import com.vk.newsfeed.openScreen
import com.vk.newsfeed.posting.viewpresenter.poster.PosterPostingView
import com.vk.newsfeed.startFeedServer
import com.vk.newsfeed.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The editor's poster button opens the strip of the server's backgrounds; a chosen one shows as the poster and is posted. */
@RunWith(RobolectricTestRunner::class)
class PostingEditorPanelsTest {

    /**
     * Opens a new posting editor for owner 1.
     */
    private fun editor() = openScreen(PostingFragmentBuilder.create().withOwner(1, "Anna Lee")
        .intent(RuntimeEnvironment.getApplication())) as PostingFragment

    @Test
    fun posterStripChoosesBackgroundThatIsPosted() {
        val server = startFeedServer()
        val editor = editor()
        val root = editor.view!!
        val strip = root.findViewById<RecyclerView>(R.id.posting_bottom_previews)
        // The container whose visibility shows whether the poster is open.
        val container = PosterPostingView.getContainer(editor.poster)!!
        // Backgrounds load while the strip is still hidden; three items come from the server.
        waitUntil("backgrounds loaded") { strip.adapter!!.itemCount == 3 }
        assertEquals(View.GONE, strip.visibility)

        root.findViewById<View>(R.id.posting_bottom_option).performClick()
        waitUntil("strip and first poster shown") { strip.childCount == 3 && container.visibility == View.VISIBLE }
        // While the poster is open the photo button is hidden, and it returns once the poster
        // closes.
        assertEquals(View.GONE, root.findViewById<View>(R.id.posting_bottom_photo).visibility)
        // Opening the poster selects the first background, id 1.
        assertEquals(1, editor.poster.adapter.getBackground(editor.poster.pager.currentItem)!!.id)

        // The strip's third cell selects background id 2 in the pager.
        strip.getChildAt(2).performClick()
        assertEquals(2, editor.poster.adapter.getBackground(editor.poster.pager.currentItem)!!.id)
        (strip.getChildAt(0) as android.view.ViewGroup).getChildAt(0).performClick()
        waitUntil("poster closed") { container.visibility == View.GONE }
        assertEquals(View.VISIBLE, root.findViewById<View>(R.id.posting_bottom_photo).visibility)

        root.findViewById<View>(R.id.posting_bottom_option).performClick()
        waitUntil("strip again") { strip.visibility == View.VISIBLE && container.visibility == View.VISIBLE }
        // Reopening and choosing the third cell again makes background 2 the one that is posted.
        strip.getChildAt(2).performClick()
        editor.text.setText("Sunny day")
        (editor.publish as Button).performClick()
        waitUntil("published") { editor.activity!!.isFinishing }
        // single() also asserts that publishing sent exactly one poster upload.
        val upload = server.store.table("poster_photos").single()
        assertEquals(2, upload.getInt("bkg_id"))
        assertEquals("Sunny day", upload.getString("text"))
        // The feed shows it as a poster post on that background.
        val posted = com.vk.api.feed.NewsfeedGet(null, 1).execSync().items[0] as com.vk.dto.newsfeed.entries.Post
        assertEquals(listOf("Sunny day", 2), listOf(posted.text, posted.poster?.id))
        server.stop()
    }
}
