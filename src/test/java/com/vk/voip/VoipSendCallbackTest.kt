/*
 * Makes two calls against a stub server and reads VoipWrapper.sendResults, one entry per offer
 * sent. The call to user 2 records true. After a hangup, the call to -5 records false, and the
 * call then ends without any hangup from the test.
 */
package com.vk.voip

import android.os.Looper
import com.vk.api.sdk.VKApiManager
import com.vk.stub.server.StubServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** A call's offer that goes through connects the call; one the server refuses is reported failed and ends it. */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35])
class VoipSendCallbackTest {
    /**
     * Polls up to 100 times with 30 ms sleeps between failures, about three seconds in all.
     */
    private fun waitFor(check: () -> Boolean) {
        for (i in 0 until 100) {
            shadowOf(Looper.getMainLooper()).idle()
            if (check()) return
            Thread.sleep(30)
        }
        error("timed out")
    }

    @Test
    fun reportsSendResults() {
        val server = StubServer.start(0)
        System.setProperty(VKApiManager.HOST_SETTING, server.url())
        VoipWrapper.startCall(2, false)
        assertTrue(VoipViewModel.isCallActive())
        waitFor { VoipWrapper.sendResults.isNotEmpty() }
        assertEquals(listOf(true), VoipWrapper.sendResults.values.toList())
        // Waits until the duration is non-negative and the main looper has nothing queued, so no
        // posted work from the first call is left when hangup runs.
        waitFor { VoipViewModel.getDuration() >= 0 && shadowOf(Looper.getMainLooper()).isIdle }
        VoipWrapper.hangup()
        VoipWrapper.startCall(-5, false)
        waitFor { VoipWrapper.sendResults.size == 2 }
        // size 2 above shows the first call's entry is kept, so the refused offer is the later,
        // false one.
        assertEquals(false, VoipWrapper.sendResults.values.last())
        waitFor { !VoipViewModel.isCallActive() }
        assertFalse(VoipViewModel.isCallActive())
        server.stop()
    }
}
