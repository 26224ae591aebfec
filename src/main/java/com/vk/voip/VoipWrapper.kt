package com.vk.voip

import android.util.Base64
import com.vk.audio.AudioRecorder
import org.json.JSONObject

/**
 * The side of the VoIP engine the app talks to. The engine stand-in places a call by sending its
 * offer as a signalling message; once the message is through, the call is connected.
 */
object VoipWrapper {
    /** msgIdx -> whether the message was delivered. */
    val sendResults = LinkedHashMap<Int, Boolean>()
    private var nextMsgIdx = 1
    private var callMsgIdx = -1
    private var peerId = 0

    /** The call timer: a refresh each second while the call is on. */
    private val tick = object : Runnable {
        override fun run() {
            if (!VoipViewModel.isCallActive()) return
            UpdatePoster.postUpdate()
            VoipAppBindingFactory.getHandler().postDelayed(this, 1000)
        }
    }

    @JvmStatic
    fun onMessageSendResult(msgIdx: Int, sent: Boolean) {
        sendResults[msgIdx] = sent
        if (msgIdx == callMsgIdx) {
            if (sent) {
                VoipEventForwarder.forwardVoipEvent(VoipViewModel.EVENT_CALL_CONNECTED, "Connected", 0)
                VoipEventPoster.postVoipEvent(VoipViewModel.EVENT_CALL_CONNECTED, "")
                VoipAppBindingFactory.getHandler().post(ParticipantStateRunnable(true, peerId))
                VoipAppBindingFactory.getHandler().postDelayed(tick, 1000)
            } else {
                endCall("Call failed")
            }
        }
    }

    fun startCall(userId: Int, video: Boolean) {
        peerId = userId
        VoipViewModel.setVideoEnabled(video)
        VoipEventForwarder.forwardVoipEvent(0, "Calling", 0)
        VoipViewModel.onVoipEvent(VoipViewModel.EVENT_CALL_STARTED)
        EnabledStatePoster.postEnabledState(true)
        callMsgIdx = nextMsgIdx++
        VoipAppBindingFactory.sendVoipMsg(userId, JSONObject().put("type", "offer").put("video", video), callMsgIdx, false, 0)
    }

    /** Ends the call and tells the other side. */
    fun hangup() {
        VoipAppBindingFactory.sendVoipMsg(peerId, JSONObject().put("type", "hangup"), null, false, 0)
        endCall("Call ended")
    }

    private fun endCall(status: String) {
        callMsgIdx = -1
        VoipAppBindingFactory.getHandler().removeCallbacks(tick)
        VoipEventForwarder.forwardVoipEvent(VoipViewModel.EVENT_CALL_ENDED, status, 0)
        PostVoipEventRunnable(VoipViewModel.EVENT_CALL_ENDED).run()
        ParticipantStateRunnable(false, peerId).run()
        EnabledStatePoster.postEnabledState(false)
    }

    /** Sends an audio message recorded during the call to the other side. */
    fun sendAudioMessage(result: AudioRecorder.Result) {
        val bytes = if (result.file.exists()) result.file.readBytes() else ByteArray(0)
        val data = Base64.encodeToString(bytes, Base64.NO_WRAP)
        val payload = JSONObject().put("type", "audio_message").put("duration", result.durationMs / 1000).put("data", data)
        VoipAppBindingFactory.sendVoipMsg(peerId, payload, nextMsgIdx++, true, 0)
    }

    fun setMicEnabled(enabled: Boolean) = InputStateRunnable(enabled).run()

    fun setMask(maskId: Int) = MaskEventForwarder.forwardMaskEvent(1, null, maskId.toString())
}
