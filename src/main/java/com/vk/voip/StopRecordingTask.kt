/*
 * Runnable singleton that stops audio message recording when executed.
 */
package com.vk.voip

object StopRecordingTask : Runnable {

    override fun run() {
        AudioMessageRecordingViewModel.stopRecording()
    }
}
