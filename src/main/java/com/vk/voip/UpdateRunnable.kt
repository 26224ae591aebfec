package com.vk.voip

/**
 * Refreshes the call screens (the call timer).
 */
object UpdateRunnable : Runnable {
    override fun run() {
        VoipViewModel.onUpdate()
    }
}
