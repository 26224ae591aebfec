/*
 * Passes mask events straight through to VoipViewModel on the caller's thread.
 */
package com.vk.voip

object MaskEventForwarder {

    fun forwardMaskEvent(arg1: Int, str: String?, maskId: String) {
        VoipViewModel.onMaskEvent(arg1, str, maskId)
    }
}
