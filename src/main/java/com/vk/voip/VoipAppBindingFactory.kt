package com.vk.voip

import android.os.Handler
import android.os.Looper
import com.vk.api.voip.VoipSendMessage
import org.json.JSONObject

/**
 * Binds the VoIP engine to the app: engine callbacks are posted on its handler (the main thread),
 * and its signalling messages go out through the API.
 */
object VoipAppBindingFactory {
    private val handler = Handler(Looper.getMainLooper())

    @JvmStatic
    fun getHandler(): Handler = handler

    /** Sends one signalling message; [VoipSendCallback] hears how it went. */
    fun sendVoipMsg(userId: Int, payload: JSONObject, msgIdx: Int?, lookupUser: Boolean, attempt: Int) {
        VoipSendMessage(userId, payload).setCallback(VoipSendCallback(attempt, msgIdx, payload, lookupUser, userId)).exec()
    }
}
