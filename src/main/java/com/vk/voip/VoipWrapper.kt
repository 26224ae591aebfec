package com.vk.voip

/**
 * The side of the VoIP engine the app talks to: it learns here whether each signalling message went out.
 */
object VoipWrapper {
    /** msgIdx -> whether the message was delivered. */
    val sendResults = LinkedHashMap<Int, Boolean>()

    @JvmStatic
    fun onMessageSendResult(msgIdx: Int, sent: Boolean) {
        sendResults[msgIdx] = sent
    }
}
