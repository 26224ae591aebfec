package com.vk.voip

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

    @JvmStatic
    fun onMessageSendResult(msgIdx: Int, sent: Boolean) {
        sendResults[msgIdx] = sent
        if (msgIdx == callMsgIdx) {
            VoipEventPoster.postVoipEvent(if (sent) VoipViewModel.EVENT_CALL_CONNECTED else VoipViewModel.EVENT_CALL_ENDED, "")
        }
    }

    fun startCall(userId: Int, video: Boolean) {
        VoipViewModel.setVideoEnabled(video)
        VoipEventForwarder.forwardVoipEvent(0, "Calling", 0)
        VoipViewModel.onVoipEvent(VoipViewModel.EVENT_CALL_STARTED)
        callMsgIdx = nextMsgIdx++
        VoipAppBindingFactory.sendVoipMsg(userId, JSONObject().put("type", "offer").put("video", video), callMsgIdx, false, 0)
    }

    fun hangup() {
        callMsgIdx = -1
        PostVoipEventRunnable(VoipViewModel.EVENT_CALL_ENDED).run()
    }

    fun setMicEnabled(enabled: Boolean) = InputStateRunnable(enabled).run()

    fun setMask(maskId: Int) = MaskEventForwarder.forwardMaskEvent(1, null, maskId.toString())
}
