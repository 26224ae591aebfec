/*
 * Starts a recording on the AudioMessageRecordingViewModel object and never stops it by hand. The
 * main looper's clock is then advanced by exactly MAX_DURATION_MS. The assertions hold only if the
 * recording is ended by work on the main looper due within that span.
 */
package com.vk.voip

import android.os.Looper
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.Duration

/** An in-call audio message stops by itself at the time limit and hands its file to the view model. */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35])
class AudioMessageRecordingViewModelTest {
    @Test
    fun stopsAtLimit() {
        AudioMessageRecordingViewModel.startRecording()
        assertTrue(AudioMessageRecordingViewModel.isRecording())
        assertNull(AudioMessageRecordingViewModel.lastResult)
        // idleFor runs every task due within the span, so a stop scheduled at exactly the limit
        // still runs; one due later would leave the recording going.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(AudioMessageRecordingViewModel.MAX_DURATION_MS))
        assertFalse(AudioMessageRecordingViewModel.isRecording())
        assertNotNull(AudioMessageRecordingViewModel.lastResult!!.file)
    }
}
