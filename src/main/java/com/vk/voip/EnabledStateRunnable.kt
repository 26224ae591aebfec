/*
 * Delivers a captured enabled flag to VoipViewModel when a handler runs it.
 */
package com.vk.voip

internal class EnabledStateRunnable(private val enabled: Boolean) : Runnable {
    override fun run() {
        VoipViewModel.onEnabledStateChanged(enabled)
    }

}
