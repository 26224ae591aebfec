package com.vk.stories.util

import android.graphics.Bitmap
import com.vk.media.MediaEncoder
import com.vk.media.a.EncoderSoftware
import com.vk.media.b.VideoSizes
import java.io.File

/**
 * Video stories made from a still frame and an overlay.
 */
object CameraVideoEncoder {

    /** What a video story is encoded from: the first frame, its aspect ratio, the output file. */
    class Parameters(val frame: Bitmap?, val aspectRatio: Float) {
        var file: File? = null
            private set

        fun setFile(file: File) {
            this.file = file
        }
    }

    /**
     * The story's video for upload, made by the transcoder from the rendered story with its first
     * frame as the overlay, at 720p; null when that fails.
     */
    @JvmStatic
    fun encode(params: Parameters): File? {
        val input = params.file ?: return null
        val output = File(input.parentFile, input.nameWithoutExtension + ".mp4")
        val size = VideoSizes.getMediaSize(720, params.aspectRatio < 1)
        val encoder = EncoderSoftware(MediaEncoder.Config(input, output, object : MediaEncoder.ProgressListener {
            override fun onProgress(percent: Int) {}
            override fun onBytes(bytes: Int) {}
        }).setSize(size.width, size.height, 2500000).setOverlayProvider(object : MediaEncoder.OverlayProvider {
            override fun getOverlayConfig(): Any? = null
            override fun getBitmap(): Bitmap? = params.frame
        }))
        try {
            return if (encoder.encode()) output else null
        } finally {
            encoder.release()
        }
    }
}
