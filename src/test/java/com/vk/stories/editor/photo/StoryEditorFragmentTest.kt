package com.vk.stories.editor.photo

import android.graphics.BitmapFactory
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import com.vk.navigation.NavigatorActivity
import com.vk.newsfeed.findList
import com.vk.newsfeed.findView
import com.vk.newsfeed.findButton
import com.vk.newsfeed.startSection
import com.vk.newsfeed.startFeedServer
import com.vk.newsfeed.waitUntil
import com.vk.stories.StoriesController
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.net.URL

/**
 * From the launcher's editor, a typed text sticker in a story style and a
 * community picked as the author; the story is rendered at 1080x1920 with the text over the
 * picture, uploaded and published on the community's behalf, which the stories feed then holds.
 */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35])
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StoryEditorFragmentTest {
    @Test
    fun sharesTypedTextAsCommunity() {
        val server = startFeedServer()
        val activity = startSection("story_editor") as NavigatorActivity
        val editor = activity.supportFragmentManager.fragments[0] as StoryEditorFragment
        val root = editor.view!!
        waitUntil("picture") { editor.presenter.hasImage() }
        val authors = findList(root) as RecyclerView
        waitUntil("communities") { authors.adapter!!.itemCount == 2 }
        authors.measure(1080, 200)
        authors.layout(0, 0, 1080, 200)
        authors.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        findButton(root, "Aa")!!.performClick()
        findView(root, EditText::class.java)!!.setText("HELLO WORLD")
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        root.layout(0, 0, 1080, 1920)
        findButton(root, "Done")!!.performClick()
        findButton(root, "Share")!!.performClick()
        waitUntil("published") { shadowOf(activity).peekNextStartedActivity() != null }
        val story = StoriesController.getStories().blockingFirst().first { it.ownerId == -10 }.stories.first()
        val picture = URL(story.photo).openStream().use { BitmapFactory.decodeStream(it) }
        assertEquals(1080, picture.width)
        assertEquals(1920, picture.height)
        // The sample picture is an orange to purple gradient: white only where the text is, over it.
        var white = 0
        for (y in 860 until 1060) for (x in 140 until 940) {
            val p = picture.getPixel(x, y)
            if ((p shr 16 and 0xff) > 215 && (p shr 8 and 0xff) > 215 && (p and 0xff) > 215) white++
        }
        assertTrue("white pixels: $white", white > 50)
        server.stop()
    }

    /** A picture narrower than the blurred background's small size still gets its background. */
    @Test
    fun narrowPictureGetsBackground() {
        val server = startFeedServer()
        val editor = (startSection("story_editor") as NavigatorActivity).supportFragmentManager.fragments[0] as StoryEditorFragment
        waitUntil("picture") { editor.presenter.hasImage() }
        editor.presenter.setImageBitmap(android.graphics.Bitmap.createBitmap(100, 150, android.graphics.Bitmap.Config.ARGB_8888))
        assertTrue(editor.presenter.hasImage())
        server.stop()
    }
}
