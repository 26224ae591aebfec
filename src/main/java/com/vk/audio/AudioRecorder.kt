/*
 * Keeps at most one MediaRecorder at a time. start ends any running recording first, then
 * configures MIC capture to MPEG-4/AAC and marks the start time. stop releases the recorder and
 * hands the file and elapsed time to the callback given to start.
 */
package com.vk.audio

import android.media.MediaRecorder
import android.os.SystemClock
import java.io.File

/**
 * Records the microphone to an AAC file; [stop] ends the recording and reports its result.
 */
class AudioRecorder {
    /** A finished recording. */
    class Result(val file: File, val durationMs: Long)

    private var recorder: MediaRecorder? = null
    private var file: File? = null
    private var startedAt = 0L
    private var onCompleted: ((Result) -> Any?)? = null

    val isRecording: Boolean get() = recorder != null

    fun start(file: File, onCompleted: (Result) -> Any?) {
        // Ends a running recording before the new one replaces it, so the old recording reaches
        // its own callback.
        stop()
        // recorder is assigned only after prepare and start succeed, so if either throws,
        // isRecording stays false.
        recorder = MediaRecorder().apply {
            setAudioSource(MediaRecorder.AudioSource.MIC)
            setOutputFormat(MediaRecorder.OutputFormat.MPEG_4)
            setAudioEncoder(MediaRecorder.AudioEncoder.AAC)
            setOutputFile(file.absolutePath)
            prepare()
            start()
        }
        this.file = file
        this.onCompleted = onCompleted
        // elapsedRealtime is monotonic, so the duration ignores wall-clock changes.
        startedAt = SystemClock.elapsedRealtime()
    }

    fun stop() {
        val r = recorder ?: return
        // Cleared first, so even when stop throws the recorder counts as idle and a repeat stop
        // returns at once.
        recorder = null
        try {
            r.stop()
        } finally {
            r.release()
        }
        onCompleted?.invoke(Result(file!!, SystemClock.elapsedRealtime() - startedAt))
    }
}
