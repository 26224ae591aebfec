/*
 * Builds the call view in code on a black frame: a full-size touch overlay, a 72×108 dp corner
 * overlay for the video thumbnail, a status line and, except in the floating variant, a bottom row
 * of buttons that call straight into VoipWrapper, VoipViewModel and the recording model. The view
 * redraws from VoipViewModel's values once at creation, then on each model notification while it
 * is attached to a window.
 */
package com.vk.voip

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.SurfaceView
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import com.vk.cameraui.widgets.MasksWrap
import com.vk.core.util.Screen
import org.webrtc.videoengine.VideoCapture

/**
 * The call: its status or duration, the peer's picture area and, on the full screen, the
 * controls (microphone, video, masks, audio message, hang up). It follows [VoipViewModel].
 */
class VoipCallView(context: Context, private val isPip: Boolean) : FrameLayout(context) {
    val bigTouchOverlay = View(context)
    val thumbTouchOverlay = View(context)
    private val status = TextView(context)
    private val controls = LinearLayout(context)
    private var masks: MasksWrap? = null
    private var camera: SurfaceView? = null
    /**
     * Kept in a field so the same lambda instance is added on attach and removed on detach; a
     * fresh lambda would not match in removeListener.
     */
    private val listener: () -> Unit = { update() }

    init {
        setBackgroundColor(Color.BLACK)
        status.setTextColor(Color.WHITE)
        addView(bigTouchOverlay, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        addView(thumbTouchOverlay, LayoutParams(Screen.dp(72), Screen.dp(108), Gravity.TOP or Gravity.END))
        addView(status, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP or Gravity.CENTER_HORIZONTAL))
        // The floating view gets no control row, so its controls layout is never filled or added.
        if (!isPip) {
            button("Mic") { VoipWrapper.setMicEnabled(!VoipViewModel.micEnabled) }
            button("Video") { setVideo(!VoipViewModel.isVideoEnabled()) }
            button("Masks") { toggleMasks() }
            button("Record") {
                if (AudioMessageRecordingViewModel.isRecording()) AudioMessageRecordingViewModel.stopRecording()
                else AudioMessageRecordingViewModel.startRecording()
            }
            button("End") {
                VoipWrapper.hangup()
                (context as? Activity)?.finish()
            }
            addView(controls, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM))
        }
        update()
    }

    private fun button(text: String, onClick: () -> Unit) {
        controls.addView(Button(context).apply {
            this.text = text
            setOnClickListener { onClick() }
        }, LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
    }

    /** Video on hands the camera the thumb's surface; off takes it back. */
    private fun setVideo(enabled: Boolean) {
        VoipViewModel.setVideoEnabled(enabled)
        camera?.let { removeView(it) }
        // Index 1 puts the camera surface just above the big overlay but below the thumb overlay,
        // the status and the controls, so the thumb overlay still takes touches over the preview.
        camera = if (enabled) SurfaceView(context).also { addView(it, 1, LayoutParams(Screen.dp(72), Screen.dp(108), Gravity.TOP or Gravity.END)) } else null
        VideoCapture.SetSurfaceForCamera(context, true, camera)
    }

    private fun toggleMasks() {
        val m = masks
        if (m != null) {
            removeView(m)
            masks = null
        } else {
            // Added after the controls, so the mask strip lies over everything else; a second tap
            // removes it again.
            masks = MasksWrap(context, MasksWrap.MasksCatalogType.Voip).also {
                it.masksView.onMaskClick = { mask -> VoipWrapper.setMask(mask.getId()) }
                addView(it, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER_VERTICAL))
            }
        }
    }

    /**
     * Outside a call, and during one until a whole second has passed since connection, the line
     * shows the model's status text (empty if null); after that it shows the formatted duration,
     * for example formatDuration(65) for a call connected 65 seconds ago.
     */
    fun update() {
        status.text = when {
            !VoipViewModel.isCallActive() -> VoipViewModel.status ?: ""
            VoipViewModel.getDuration() > 0 -> MiscHelper.formatDuration(VoipViewModel.getDuration())
            else -> VoipViewModel.status ?: ""
        }
        thumbTouchOverlay.visibility = if (VoipViewModel.isVideoEnabled()) View.VISIBLE else View.GONE
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        VoipViewModel.addListener(listener)
    }

    override fun onDetachedFromWindow() {
        VoipViewModel.removeListener(listener)
        super.onDetachedFromWindow()
    }
}
