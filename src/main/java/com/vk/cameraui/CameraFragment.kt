package com.vk.cameraui

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Point
import android.hardware.Camera
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import android.view.SurfaceHolder
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ToggleButton
import com.vk.cameraui.utils.Positioner
import com.vk.cameraui.widgets.MasksWrap
import com.vk.cameraui.widgets.ShutterButton
import com.vk.core.util.Screen
import com.vk.core.util.ToastUtils
import com.vk.dto.masks.Mask
import com.vk.media.camera.CameraController
import com.vk.media.camera.CameraManager
import com.vk.media.camera.CameraObject
import com.vk.media.camera.CameraRecorder
import com.vk.media.camera.CameraUtils
import com.vk.media.camera.CameraViewHolder
import com.vk.media.camera.Listener
import com.vk.media.camera.TextureRecorder
import com.vk.media.camera.qr.CameraQRUtils
import com.vk.stories.editor.photo.StoryEditorFragment
import com.vk.n.MasksController
import com.vk.navigation.Navigator
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import java.io.File

/**
 * The camera: the preview (a pinch zooms, a QR code seen by the back camera opens its link), the
 * masks panel (a tap downloads the mask and wears it) and the shutter (a tap shoots a picture, a long press records a clip until released,
 * both opening the story editor), and live mode, streaming to the ingest host while it is on.
 */
class CameraFragment : Fragment(), SurfaceHolder.Callback {
    private var manager: CameraManager? = null
    var controller: CameraController? = null
        private set
    lateinit var viewHolder: CameraViewHolder.BaseViewHolder2
    var recorder: CameraRecorder? = null
    private var liveRecorder: TextureRecorder? = null
    /** Tells the user when a recording fails with [text] (its recorder's error event, e.g. an empty clip or an ingest that doesn't answer). */
    private fun failureListener(text: String) = object : Listener {
        override fun onFrame(frame: CameraObject.CameraSettings?) {}

        override fun onError(event: Int) = ToastUtils.showToast(text)
    }
    private val liveListener = failureListener(LIVE_FAILED)
    private var clip: File? = null
    /** The mask worn, once its file is here. */
    var activeMask: Mask? = null
        private set
    private val disposables = CompositeDisposable()
    val positioner = Positioner()

    /** The camera's JPEG. */
    val pictureCallback = Camera.PictureCallback { data, _ -> onPictureTaken(data) }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val ctx = requireContext()
        CameraUtils.init(ctx)
        val root = FrameLayout(ctx)
        val holder = CameraViewHolder.create(this, ctx, Point(Screen.width(), Screen.height()))
        viewHolder = holder
        root.addView(holder.view)
        val zoom = ScaleGestureDetector(ctx, object : ScaleGestureDetector.SimpleOnScaleGestureListener() {
            override fun onScale(detector: ScaleGestureDetector): Boolean {
                holder.applyZoom(Math.round((detector.scaleFactor - 1f) * 100), detector.focusX.toInt(), detector.focusY.toInt())
                return true
            }
        })
        holder.view.setOnTouchListener { _, event -> zoom.onTouchEvent(event) }
        holder.setQRCallback(CameraQRUtils.QRCallback { text -> root.post { openLink(text) } })
        val bottom = LinearLayout(ctx).apply { orientation = LinearLayout.VERTICAL; gravity = Gravity.CENTER_HORIZONTAL }
        bottom.addView(MasksWrap(ctx, MasksWrap.MasksCatalogType.Camera).also { it.masksView.onMaskClick = { mask -> applyMask(mask) } })
        val shutter = ShutterButton(ctx)
        shutter.setOnClickListener { shoot() }
        shutter.setOnLongClickListener { startRecording() }
        shutter.setOnTouchListener { _, event ->
            if ((event.action == MotionEvent.ACTION_UP || event.action == MotionEvent.ACTION_CANCEL) && clip != null) stopRecording()
            false
        }
        bottom.addView(shutter)
        bottom.addView(ToggleButton(ctx).apply {
            textOn = "Live"
            textOff = "Live"
            isChecked = false
            setOnCheckedChangeListener { _, on -> if (on) startLive() else stopLive() }
        })
        root.addView(bottom, FrameLayout.LayoutParams(-1, -2, Gravity.BOTTOM))
        positioner.applyPositionDelayed(shutter, null, true, 300)
        try {
            val m = CameraManager()
            manager = m
            val c = m.open(0)
            controller = c
            recorder = holder.createRecorder(failureListener(RECORD_FAILED))
            // The render makes its texture on its own thread first.
            root.postDelayed({ holder.open(c, 0) }, 300)
        } catch (e: Exception) {
            ToastUtils.showToast(e.toString())
        }
        return root
    }

    /** Downloads the mask, then wears it. */
    private fun applyMask(mask: Mask) {
        disposables.add(MasksController.getInstance().download(mask).observeOn(AndroidSchedulers.mainThread()).subscribe({
            activeMask = mask
            ToastUtils.showToast(mask.name)
        }, { ToastUtils.showToast(it.toString()) }))
    }

    /** Takes a picture; its JPEG comes to [pictureCallback]. */
    fun shoot() {
        val c = controller ?: return
        c.takePicture(null, null, null, pictureCallback)
    }

    /** Saves the JPEG on a worker and edits it as a story; the preview goes on. */
    private fun onPictureTaken(data: ByteArray?) {
        val file = File(CameraUtils.getContext().cacheDir, "camera_" + System.currentTimeMillis() + ".jpg")
        disposables.add(Single.fromCallable { file.writeBytes(data ?: ByteArray(0)); file }
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                controller?.startPreview()
                StoryEditorFragment.builder(Uri.fromFile(it)).open(requireContext())
            }, { ToastUtils.showToast(it.toString()) }))
    }

    /** Records a clip through the preview's recorder; true when it has started. */
    private fun startRecording(): Boolean {
        val r = recorder ?: return false
        val file = File(CameraUtils.getContext().cacheDir, "clip_" + System.currentTimeMillis() + ".mp4")
        if (!r.start(file)) {
            ToastUtils.showToast(RECORD_FAILED)
            return false
        }
        clip = file
        return true
    }

    /** Ends the clip and edits it as a video story, over its first frame. */
    private fun stopRecording() {
        val file = clip ?: return
        clip = null
        (recorder as? TextureRecorder)?.pause() ?: recorder?.stop()
        val frame = File(file.parentFile, file.nameWithoutExtension + ".jpg")
        disposables.add(Single.fromCallable {
            val retriever = MediaMetadataRetriever()
            val bitmap = try {
                retriever.setDataSource(file.absolutePath)
                retriever.frameAtTime
            } catch (e: Exception) {
                null
            } finally {
                retriever.release()
            } ?: Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888)
            frame.outputStream().use { bitmap.compress(Bitmap.CompressFormat.JPEG, 90, it) }
            frame
        }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe({
            StoryEditorFragment.builder(Uri.fromFile(it), file).open(requireContext())
        }, { ToastUtils.showToast(it.toString()) }))
    }

    /** Streams what the camera shows to the ingest host until [stopLive]. */
    private fun startLive() {
        val holder = viewHolder as? CameraViewHolder.TextureViewHolder ?: return
        val live = holder.createLiveRecorder(liveListener)
        liveRecorder = live
        if (!live.startLive(ingestUrl())) ToastUtils.showToast(LIVE_FAILED)
    }

    private fun stopLive() {
        liveRecorder?.let {
            it.pause()
            it.recorder.reset()
        }
        liveRecorder = null
    }

    private fun openLink(text: String) {
        val uri = Uri.parse(text)
        if (uri.scheme != "http" && uri.scheme != "https") return
        startActivity(Intent(Intent.ACTION_VIEW, uri))
    }

    override fun onDestroyView() {
        stopLive()
        disposables.clear()
        controller?.release()
        manager?.quit()
        super.onDestroyView()
    }

    override fun surfaceCreated(holder: SurfaceHolder) {}

    override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {}

    override fun surfaceDestroyed(holder: SurfaceHolder) {}

    companion object {
        /** The setting naming the live ingest (the stand-in: ingest.IngestServer). */
        const val INGEST_SETTING = "live.ingest"
        /** What the camera says when the stream can't start or fails. */
        const val LIVE_FAILED = "Can't go live"
        /** What the camera says when a clip can't start or its recording fails. */
        const val RECORD_FAILED = "Can't record"

        fun ingestUrl(): String = System.getProperty(INGEST_SETTING) ?: "rtsp://127.0.0.1:8554/live"

        fun builder() = Navigator(CameraFragment::class.java)
    }
}
