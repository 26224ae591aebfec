package com.vk.stories.util

import android.graphics.Bitmap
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
}
