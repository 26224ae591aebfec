package com.vk.voip

/**
 * Sends a signalling message again, as its next attempt.
 */
internal class RetrySendRunnable(private val callback: VoipSendCallback) : Runnable {
    override fun run() {
        VoipAppBindingFactory.sendVoipMsg(callback.userId, callback.payload, callback.msgIdx, callback.lookupUser, callback.attempt + 1)
    }
}
