/*
 * Uses hide's return value as the sign that the floating view was showing. Without a call, show
 * leaves nothing to hide. Once the call starts, a visible call screen reported over RxBus again
 * leaves nothing to hide, while a hidden one lets the view show. The call is ended at the end
 * through the same shared view model.
 */
package com.vk.voip

import android.os.Looper
import android.view.View
import com.vk.p.RxBus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** During a call the floating view shows, steps aside while the call screen is visible, and goes on hide. */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35])
class PipControllerTest {
    @Test
    fun followsCallScreen() {
        val pip = PipController(RuntimeEnvironment.getApplication())
        pip.show()
        // false here: show had no effect without an active call.
        assertFalse(pip.hide())
        VoipViewModel.onVoipEvent(VoipViewModel.EVENT_CALL_STARTED)
        pip.show()
        RxBus.getInstance().post(VoipCallActivity.VisibilityEvent(true))
        // The idle lets the posted event reach the controller before show and hide are called.
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(pip.hide())
        pip.show()
        RxBus.getInstance().post(VoipCallActivity.VisibilityEvent(false))
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(pip.hide())
        VoipViewModel.onVoipEvent(VoipViewModel.EVENT_CALL_ENDED)
    }
}
