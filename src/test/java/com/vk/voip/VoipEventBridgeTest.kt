/*
 * Calls the engine-side posters, forwarders and runnables one by one and reads the shared
 * VoipViewModel fields after each. The first three calls go through a handler, so their effects
 * appear only after the main looper idles. The calls after that are checked straight away, so they
 * take effect without the looper.
 */
package com.vk.voip

import android.os.Looper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** Engine callbacks reach the call's view model, posted ones on the main thread. */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35])
class VoipEventBridgeTest {
    @Test
    fun forwardsEngineEvents() {
        EnabledStatePoster.postEnabledState(true)
        VoipEventPoster.postVoipEvent(VoipViewModel.EVENT_CALL_CONNECTED, "ignored")
        VoipAppBindingFactory.getHandler().post(ParticipantStateRunnable(true, 42))
        // The three posted updates have not run yet; engineEnabled changes only after the idle
        // below.
        assertFalse(VoipViewModel.engineEnabled)
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(VoipViewModel.engineEnabled)
        assertTrue(VoipViewModel.isCallActive())
        assertEquals(setOf(42), VoipViewModel.participants)
        MaskEventForwarder.forwardMaskEvent(1, null, "mask7")
        VoipEventForwarder.forwardVoipEvent(5, "Connecting", 0)
        assertEquals("mask7", VoipViewModel.activeMask)
        assertEquals("Connecting", VoipViewModel.status)
        // 3661 s is 1 h, 1 min and 1 s, so the format is "1:01:01", with hours unpadded and
        // minutes and seconds two digits each.
        assertEquals("1:01:01", MiscHelper.formatDuration(3661))
        InputStateRunnable(false).run()
        assertFalse(VoipViewModel.micEnabled)
        // No assertion follows; the call only must not throw.
        UpdatePoster.postUpdate()
        PostVoipEventRunnable(VoipViewModel.EVENT_CALL_ENDED).run()
        assertFalse(VoipViewModel.isCallActive())
    }
}
