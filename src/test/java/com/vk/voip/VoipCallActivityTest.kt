package com.vk.voip

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import com.vk.newsfeed.findButton
import com.vk.newsfeed.startSection
import com.vk.newsfeed.startFeedServer
import com.vk.newsfeed.texts
import com.vk.newsfeed.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.webrtc.videoengine.VideoCapture
import java.time.Duration

/** The launcher's call connects, its timer runs, video gets the camera a surface, an audio message and End reach the other side, and End closes the screen. */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35])
class VoipCallActivityTest {
    @Test
    fun callConnectsRunsAndEnds() {
        val server = startFeedServer()
        val activity = startSection("call")
        val root = activity.window.decorView
        waitUntil("connected") { texts(root).contains("Connected") }
        assertEquals(setOf(2), VoipViewModel.participants)
        assertTrue(VoipViewModel.engineEnabled)
        // The timer runs: three seconds on, it reads two or three.
        repeat(3) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000)) }
        assertTrue(texts(root).toString(), texts(root).any { it.matches(Regex("00:0[23]")) })
        findButton(root, "Video")!!.performClick()
        assertNotNull(VideoCapture.getSurfaceForCamera())
        findButton(root, "Record")!!.performClick()
        findButton(root, "Record")!!.performClick()
        findButton(root, "End")!!.performClick()
        assertTrue(activity.isFinishing)
        assertTrue(texts(root).contains("Call ended"))
        // The hangup and the recorded audio message go out on workers, in either order.
        val sent = { server.store.table("voip_messages").filter { it.getInt("user_id") == 2 }.map { it.getString("message") } }
        waitUntil("hangup and audio message sent") { sent().any { it.contains("hangup") } && sent().any { it.contains("audio_message") } }
        server.stop()
    }
}
