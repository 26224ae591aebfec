package com.vk.stories.editor.photo

import android.graphics.BitmapFactory
import android.os.Looper
import com.vk.api.sdk.VKApiManager
import com.vk.navigation.NavigatorActivity
import com.vk.stories.StoriesController
import com.vk.stub.server.StubServer
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.net.URL

/** MED-11: the editor loads the picture, renders the story at 1080x1920, uploads it and publishes it, which the stories feed then holds. */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35])
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StoryEditorFragmentTest {
    private fun waitFor(check: () -> Boolean) {
        for (i in 0 until 200) {
            shadowOf(Looper.getMainLooper()).idle()
            if (check()) return
            Thread.sleep(30)
        }
        error("timed out")
    }

    @Test
    fun sharesStory() {
        val server = StubServer.start(0)
        System.setProperty(VKApiManager.HOST_SETTING, server.url())
        val app = RuntimeEnvironment.getApplication()
        val intent = StoryEditorFragment.builder(StoryEditorFragment.samplePicture(app)).intent(app)
        val activity = Robolectric.buildActivity(NavigatorActivity::class.java, intent).setup().get()
        val editor = activity.supportFragmentManager.fragments[0] as StoryEditorFragment
        waitFor { editor.presenter.hasImage() }
        editor.presenter.shareStory(false)
        waitFor { shadowOf(activity).peekNextStartedActivity() != null }
        val story = StoriesController.getStories().blockingFirst().flatMap { it.stories }.first { it.photo!!.startsWith(server.url()) }
        val size = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        URL(story.photo).openStream().use { BitmapFactory.decodeStream(it, null, size) }
        assertEquals(1080, size.outWidth)
        assertEquals(1920, size.outHeight)
        server.stop()
    }
}
