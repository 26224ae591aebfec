/*
 * Delivers a captured integer VoIP event to VoipViewModel when the runnable executes.
 */
package com.vk.voip

internal class PostVoipEventRunnable(private val value: Int) : Runnable {
    override fun run() {
        VoipViewModel.onVoipEvent(value)
    }
}
