/*
 * Forwards VoIP status events unchanged to VoipViewModel on the caller's thread.
 */
package com.vk.voip

object VoipEventForwarder {

    fun forwardVoipEvent(arg1: Int, str: String?, arg3: Int) {
        VoipViewModel.onVoipStatusEvent(arg1, str, arg3)
    }
}
