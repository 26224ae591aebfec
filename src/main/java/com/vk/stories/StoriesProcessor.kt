package com.vk.stories

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import com.vk.core.camera.CameraUtils
import com.vk.core.util.AppContextHolder
import com.vk.media.MediaUtils
import com.vk.stories.editor.base.CameraEditorProgressDialogListener
import com.vk.stories.util.CameraVideoEncoder
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.io.File

/**
 * Renders edited stories to files.
 */
object StoriesProcessor {
    private const val WIDTH = 1080

    /** The output size for an aspect ratio (width / height), 1080 pixels wide. */
    @JvmStatic
    fun sizeForAspectRatio(aspectRatio: Float): MediaUtils.MediaSize = MediaUtils.MediaSize(WIDTH, Math.round(WIDTH / aspectRatio))

    /** Draws the composition stretched over the output and the foreground centred on it, to a JPEG file. */
    @JvmStatic
    fun render(params: StoryRenderParams): Observable<File> = Observable.fromCallable {
        val size = params.size
        val out = Bitmap.createBitmap(size.width, size.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(out)
        val paint = Paint(Paint.FILTER_BITMAP_FLAG)
        params.composition?.let { canvas.drawBitmap(it, null, android.graphics.Rect(0, 0, size.width, size.height), paint) }
        params.foreground?.let { canvas.drawBitmap(it, (size.width - it.width) / 2f, (size.height - it.height) / 2f, paint) }
        val file = File(AppContextHolder.context.cacheDir, "story_" + System.nanoTime() + ".jpg")
        file.outputStream().use { out.compress(Bitmap.CompressFormat.JPEG, if (params.forUpload) 85 else 95, it) }
        file
    }.subscribeOn(Schedulers.computation()).observeOn(AndroidSchedulers.mainThread())

    @JvmStatic
    fun renderWithOverlay(params: StoryRenderParams): Observable<File> = render(params)

    /** Renders and saves to the gallery, with the listener's progress dialog shown meanwhile. */
    @JvmStatic
    fun saveWithOverlay(composition: Bitmap?, aspectRatio: Float, overlay: StoryOverlay, listener: CameraEditorProgressDialogListener) {
        listener.onStart()
        render(StoryRenderParams(composition, null, overlay.getSize(), false))
            .subscribe({ listener.onDone(CameraUtils.saveToGallery(AppContextHolder.context, it, null)) }, { listener.onDone(null) })
    }

    /** A frame for the video encoder: even sides, as encoders need. */
    @JvmStatic
    fun prepareFrame(bitmap: Bitmap?, copy: Boolean): Bitmap? = bitmap?.let {
        if (copy || it.width % 2 != 0 || it.height % 2 != 0) Bitmap.createScaledBitmap(it, it.width and 1.inv(), it.height and 1.inv(), true) else it
    }

    @JvmStatic
    fun createEncoderParameters(frame: Bitmap?, aspectRatio: Float, overlay: StoryOverlay): CameraVideoEncoder.Parameters =
        CameraVideoEncoder.Parameters(frame, aspectRatio)
}
