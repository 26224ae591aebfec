/*
 * Records into a new cache file on each startRecording call and arms a delayed StopRecordingTask
 * on the voip handler. The recorder's completion callback stores the result, sends it through
 * VoipWrapper and posts a view-model update.
 */
package com.vk.voip

import com.vk.audio.AudioRecorder
import com.vk.core.util.AppContextHolder
import java.io.File

/**
 * An audio message recorded during a call and sent to the other side: recording stops by itself
 * after [MAX_DURATION_MS].
 */
object AudioMessageRecordingViewModel {
    const val MAX_DURATION_MS = 60000L
    private val recorder = AudioRecorder()

    var lastResult: AudioRecorder.Result? = null
        private set

    fun isRecording() = recorder.isRecording

    fun startRecording() {
        // The millisecond timestamp gives each recording its own file.
        val file = File(AppContextHolder.context.cacheDir, "voip_audio_" + System.currentTimeMillis() + ".m4a")
        recorder.start(file, OnRecordingCompletedReference(this))
        VoipAppBindingFactory.getHandler().postDelayed(StopRecordingTask, MAX_DURATION_MS)
    }

    fun stopRecording() {
        // The timer is disarmed first so that a manual stop is not followed by a second stop once
        // MAX_DURATION_MS has passed.
        VoipAppBindingFactory.getHandler().removeCallbacks(StopRecordingTask)
        recorder.stop()
    }

    fun onRecordingCompleted(result: AudioRecorder.Result) {
        lastResult = result
        VoipWrapper.sendAudioMessage(result)
        VoipAppBindingFactory.getHandler().post(FunctionRunnable { VoipViewModel.onUpdate() })
    }
}
