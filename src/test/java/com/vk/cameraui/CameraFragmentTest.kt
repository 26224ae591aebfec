package com.vk.cameraui

import android.content.Intent
import android.graphics.SurfaceTexture
import android.hardware.Camera
import android.media.MediaFormat
import android.os.Build
import android.os.SystemClock
import android.view.MotionEvent
import android.view.SurfaceView
import android.view.TextureView
import android.view.View
import android.view.ViewGroup
import android.widget.ToggleButton
import com.google.zxing.BarcodeFormat
import com.google.zxing.qrcode.QRCodeWriter
import com.vk.cameraui.widgets.ShutterButton
import com.vk.media.camera.CameraUtilsEffects
import com.vk.n.MasksController
import com.vk.newsfeed.startFeedServer
import com.vk.stories.masks.MasksView
import com.vk.navigation.NavigatorActivity
import com.vk.newsfeed.findView
import com.vk.newsfeed.startSection
import com.vk.newsfeed.waitUntil
import com.vk.stories.editor.photo.StoryEditorFragment
import ingest.IngestServer
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowMediaCodec
import org.robolectric.util.ReflectionHelpers
import java.io.File

/** The launcher's camera shoots to the story editor, records a clip while pressed, zooms on a pinch, opens a QR code's link, wears a tapped mask and streams live, telling when the stream fails. */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35])
class CameraFragmentTest {
    private lateinit var activity: NavigatorActivity
    private lateinit var camera: CameraFragment
    private lateinit var server: com.vk.stub.server.StubServer

    /** The app started from its launcher, signed in: its sections open once the account is there. */
    @org.junit.Before
    fun start() {
        server = startFeedServer()
    }

    @org.junit.After
    fun stop() = server.stop()

    /**
     * Opens the camera as the launcher does; the preview starts once the render has its texture. Below
     * Android N ([legacy]) the preview is a TextureView, whose surface the system reports to its listener.
     */
    private fun openCamera(legacy: Boolean = false) {
        if (legacy) ReflectionHelpers.setStaticField(Build.VERSION::class.java, "SDK_INT", Build.VERSION_CODES.M)
        try {
            activity = startSection("camera") as NavigatorActivity
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION::class.java, "SDK_INT", 35)
        }
        camera = activity.supportFragmentManager.fragments[0] as CameraFragment
        Thread.sleep(300)
        ShadowLooper.idleMainLooper(400, java.util.concurrent.TimeUnit.MILLISECONDS)
        val view = camera.viewHolder.view
        if (view is TextureView) view.surfaceTextureListener!!.onSurfaceTextureAvailable(SurfaceTexture(1), 1080, 1920)
        else shadowOf(view as SurfaceView).fakeSurfaceHolder.emitSurfaceChanged(0, 1080, 1920)
        waitUntil("preview") { shadowOf(camera.controller!!.camera).isPreviewing }
    }

    /** The arguments of the next screen that the camera opened. */
    private fun nextScreenArgs(): android.os.Bundle {
        var next: Intent? = null
        waitUntil("next screen") { next = shadowOf(activity).nextStartedActivity; next != null }
        return next!!.getBundleExtra(NavigatorActivity.KEY_ARGS)!!
    }

    @Test
    fun shotOpensEditor() {
        openCamera()
        findView(camera.view!!, ShutterButton::class.java)!!.performClick()
        // The shadowed camera takes no picture itself: the JPEG it would hand over goes to the callback that the shutter set.
        val c = camera.controller!!.camera
        val jpegCallback = Camera::class.java.getDeclaredField("mJpegCallback").apply { isAccessible = true }.get(c) as Camera.PictureCallback
        val jpeg = byteArrayOf(-1, -40, -1, -32, 1, 2, 3)
        jpegCallback.onPictureTaken(jpeg, c)
        val uri = nextScreenArgs().getParcelable<android.net.Uri>(StoryEditorFragment.KEY_URI)!!
        assertArrayEquals(jpeg, File(uri.path!!).readBytes())
    }

    @Test
    fun longPressRecordsClipForEditor() {
        openCamera()
        val shutter = findView(camera.view!!, ShutterButton::class.java)!!
        shutter.performLongClick()
        waitUntil("recording") { camera.recorder!!.isRecording }
        shutter.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10f, 10f, 0))
        val args = nextScreenArgs()
        val clip = args.getSerializable(StoryEditorFragment.KEY_VIDEO) as File
        assertTrue(clip.name.endsWith(".mp4"))
        assertTrue(File(args.getParcelable<android.net.Uri>(StoryEditorFragment.KEY_URI)!!.path!!).length() > 0)
    }

    /** A clip that the recorder reports as failed (held over a second, from an AAC encoder that gives nothing: an empty file) says so; the editor still opens with it. */
    @Test
    fun emptyClipSaysItFailed() {
        ShadowMediaCodec.addEncoder(MediaFormat.MIMETYPE_AUDIO_AAC, ShadowMediaCodec.CodecConfig(4096, 4096) { _, _ -> })
        try {
            openCamera()
            val shutter = findView(camera.view!!, ShutterButton::class.java)!!
            shutter.performLongClick()
            waitUntil("recording") { camera.recorder!!.isRecording }
            ShadowLooper.idleMainLooper(1500, java.util.concurrent.TimeUnit.MILLISECONDS)
            shutter.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10f, 10f, 0))
            waitUntil("failure told") { org.robolectric.shadows.ShadowToast.getTextOfLatestToast() == CameraFragment.RECORD_FAILED }
            assertEquals(0L, (nextScreenArgs().getSerializable(StoryEditorFragment.KEY_VIDEO) as File).length())
        } finally {
            ShadowMediaCodec.clearCodecs()
        }
    }

    /** Below Android N the TextureView's surface reaches the render and the preview through TextureViewListener. */
    @Test
    fun pinchZoomsAndQrOpensLink() {
        openCamera(legacy = true)
        assertEquals("TextureViewListener", (camera.viewHolder.view as TextureView).surfaceTextureListener!!.javaClass.simpleName)
        val controller = camera.controller!!
        val parameters = controller.parameters
        parameters.set("zoom-supported", "true")
        parameters.set("max-zoom", "30")
        controller.setParameters(parameters)
        val view = camera.viewHolder.view
        val props = Array(2) { MotionEvent.PointerProperties().apply { id = it } }
        fun pinch(action: Int, spread: Float, count: Int) = MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, count, props,
            Array(2) { i -> MotionEvent.PointerCoords().apply { x = 540f + (if (i == 0) -spread else spread); y = 960f } }, 0, 0, 1f, 1f, 0, 0, 0, 0)
        view.dispatchTouchEvent(pinch(MotionEvent.ACTION_DOWN, 100f, 1))
        view.dispatchTouchEvent(pinch(MotionEvent.ACTION_POINTER_DOWN or (1 shl MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100f, 2))
        for (spread in listOf(150f, 250f, 400f)) view.dispatchTouchEvent(pinch(MotionEvent.ACTION_MOVE, spread, 2))
        assertTrue(controller.parameters.zoom > 0)

        val size = controller.parameters.previewSize
        val link = "https://example.com/qr"
        val matrix = QRCodeWriter().encode(link, BarcodeFormat.QR_CODE, size.width, size.height)
        val frame = ByteArray(size.width * size.height * 3 / 2) { 128.toByte() }
        for (y in 0 until size.height) for (x in 0 until size.width) frame[y * size.width + x] = if (matrix[x, y]) 0 else -1
        shadowOf(controller.camera).invokePreviewCallback(frame)
        var opened: Intent? = null
        waitUntil("link opened") { opened = shadowOf(activity).nextStartedActivity; opened != null }
        assertEquals(Intent.ACTION_VIEW, opened!!.action)
        assertEquals(link, opened!!.dataString)
    }

    @Test
    fun maskTapDownloadsAndWearsIt() {
        // The catalog that an earlier test's server answered is kept: start from none.
        MasksController::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        openCamera()
        val masks = findView(camera.view!!, MasksView::class.java)!!
        waitUntil("masks") { masks.adapter.itemCount > 1 }
        val list = masks.pagindatedView.recyclerView
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 400)
        val position = masks.adapter.findIndex { it.mask != null }
        list.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        waitUntil("mask worn") { camera.activeMask != null }
        val mask = masks.adapter.items[position].mask!!
        assertEquals(mask.getId(), camera.activeMask!!.getId())
        assertTrue(CameraUtilsEffects.getMaskFile(mask.getId()).length() > 0)
        // A mask whose file is gone from the server (404) is not worn, and no file is kept.
        val other = masks.adapter.findIndex { it.mask != null && it.mask!!.getId() != mask.getId() }
        val gone = masks.adapter.items[other].mask!!
        server.store.remove("masks") { it.optInt("id") == gone.getId() }
        list.findViewHolderForAdapterPosition(other)!!.itemView.performClick()
        waitUntil("download failed") { org.robolectric.shadows.ShadowToast.getTextOfLatestToast().orEmpty().contains("FileNotFoundException") }
        assertEquals(mask.getId(), camera.activeMask!!.getId())
        assertTrue(!CameraUtilsEffects.getMaskFile(gone.getId()).exists())
    }

    @Test
    fun liveStreamsToIngest() {
        val ingest = IngestServer(0)
        System.setProperty(CameraFragment.INGEST_SETTING, "rtsp://127.0.0.1:" + ingest.port + "/live/key")
        openCamera()
        val live = findView(camera.view!!, ToggleButton::class.java)!!
        live.performClick()
        waitUntil("streaming") { ingest.streams.isNotEmpty() && ingest.streams[0].packets[2] > 0 }
        val stream = ingest.streams[0]
        assertEquals("/live/key", stream.path)
        assertTrue(stream.sdp, stream.sdp.contains("H264/90000") && stream.sdp.contains("MPEG4-GENERIC/44100/1"))
        assertTrue(stream.recording)
        live.performClick()
        waitUntil("stream ended") { !stream.recording }
        System.clearProperty(CameraFragment.INGEST_SETTING)
        ingest.close()
    }

    /** Going live to an ingest that doesn't answer (a closed port) tells the user that the stream failed. */
    @Test
    fun liveToSilentIngestSaysItFailed() {
        val closed = java.net.ServerSocket(0).use { it.localPort }
        System.setProperty(CameraFragment.INGEST_SETTING, "rtsp://127.0.0.1:$closed/live")
        try {
            openCamera()
            findView(camera.view!!, ToggleButton::class.java)!!.performClick()
            waitUntil("failure told") { org.robolectric.shadows.ShadowToast.getTextOfLatestToast() == CameraFragment.LIVE_FAILED }
        } finally {
            System.clearProperty(CameraFragment.INGEST_SETTING)
        }
    }
}
