/*
 * When run, reports a participant id to VoipViewModel as enabled or disabled, chosen by the
 * captured flag.
 */
package com.vk.voip

internal class ParticipantStateRunnable(private val enabled: Boolean, private val id: Int) : Runnable {
    override fun run() {
        if (enabled) {
            VoipViewModel.onParticipantEnabled(id)
        }
        else {
            VoipViewModel.onParticipantDisabled(id)
        }
    }
}
