/*
 * Delivers a captured input-state flag to VoipViewModel when the runnable executes.
 */
package com.vk.voip

internal class InputStateRunnable(private val enabled: Boolean) : Runnable {

    override fun run() {
        VoipViewModel.onInputStateChanged(enabled)
    }
}
