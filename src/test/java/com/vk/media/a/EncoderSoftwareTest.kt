/*
 * Runs the story editor against a local stub API server and turns on the last toggle in its button
 * row. It shares the story, then checks that the video file in the cache directory matches, byte
 * for byte, the video of the published story as served back by the stub. Two polling loops drive
 * the main looper: one until the editor has an image, and one until the activity starts another
 * activity.
 */
package com.vk.media.a

import android.os.Looper
import android.view.ViewGroup
import android.widget.ToggleButton
import com.vk.api.sdk.VKApiManager
import com.vk.navigation.NavigatorActivity
import com.vk.stories.StoriesController
import com.vk.stories.editor.photo.StoryEditorFragment
import com.vk.stub.server.StubServer
import org.junit.Assert.assertArrayEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.net.URL

/** A video story from the editor goes through the transcoder, whose output is uploaded and published. */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35])
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class EncoderSoftwareTest {
    @Test
    fun videoStoryIsTranscodedAndUploaded() {
        val server = StubServer.start(0)
        // API requests go to the stub server instead of a real host.
        System.setProperty(VKApiManager.HOST_SETTING, server.url())
        val app = RuntimeEnvironment.getApplication()
        val intent = StoryEditorFragment.builder(StoryEditorFragment.samplePicture(app)).intent(app)
        val activity = Robolectric.buildActivity(NavigatorActivity::class.java, intent).setup().get()
        val editor = activity.supportFragmentManager.fragments[0] as StoryEditorFragment
        // Up to 200 rounds of idling the main looper with a 30 ms sleep, about 6 seconds in all.
        // Loading the picture finishes off the main thread.
        for (i in 0 until 200) {
            shadowOf(Looper.getMainLooper()).idle()
            if (editor.presenter.hasImage()) break
            Thread.sleep(30)
        }
        val root = editor.view as ViewGroup
        // The last child of the editor's root view is the group of buttons; the toggle clicked is
        // its last child.
        val buttons = root.getChildAt(root.childCount - 1) as ViewGroup
        (buttons.getChildAt(buttons.childCount - 1) as ToggleButton).performClick()
        editor.presenter.shareStory(false)
        for (i in 0 until 200) {
            shadowOf(Looper.getMainLooper()).idle()
            // Starting a new activity is taken as the sign that sharing has finished.
            if (shadowOf(activity).peekNextStartedActivity() != null) break
            Thread.sleep(30)
        }
        val story = StoriesController.getStories().blockingFirst().flatMap { it.stories }.first { it.video != null }
        // Exactly one .mp4 must be in the cache; single() fails on zero or on more than one.
        val encoded = app.cacheDir.listFiles { f -> f.name.endsWith(".mp4") }!!.single()
        assertArrayEquals(encoded.readBytes(), URL(story.video).readBytes())
        server.stop()
    }
}
