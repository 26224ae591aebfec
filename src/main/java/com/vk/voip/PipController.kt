/*
 * Shows an ongoing call as a floating overlay window and keeps a separate 1x1 window holding a
 * SurfaceView, which is handed to VideoCapture as the camera surface. show() always starts with
 * hide(), so both windows, the camera surface and the RxBus subscription are torn down and rebuilt
 * together, and the previous view's visibility carries over. While the overlay is shown,
 * VisibilityEvents from VoipCallActivity arrive on the main thread. Each one sets the floating
 * view to the opposite of the activity's visibility and then nudges the surface width to force a
 * relayout. Failures in show() are logged to VkTracker, while failures in hide() are swallowed and
 * return false.
 */
package com.vk.voip

import android.content.Context
import android.graphics.PixelFormat
import android.os.Binder
import android.os.Build
import android.view.Gravity
import android.view.SurfaceView
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout
import com.vk.analytics.eventtracking.VkTracker
import com.vk.core.util.Screen
import com.vk.p.RxBus
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.android.schedulers.AndroidSchedulers
import org.webrtc.videoengine.VideoCapture

class PipController {
    /**
     * Floating call view; null whenever it is not attached to the window manager.
     */
    private var callView: VoipCallView? = null
    private val context: Context

    /**
     * Set when the 1x1 camera window is built; hide() checks this field, not container, to decide
     * whether that window must be removed.
     */
    private var surfaceView: SurfaceView? = null

    private var container: FrameLayout? = null

    private var subscription: Disposable? = null

    private var isVideoEnabled: Boolean = false

    /**
     * Counter behind toggleSurfaceWidth; it is never reset, and only its lowest bit matters.
     */
    private var flipCount = 0

    /**
     * Looked up from the context on every access rather than cached.
     */
    private val windowManager: WindowManager
        get() = this.context.getSystemService("window") as WindowManager

    constructor(context: Context) {
        this.context = context
    }

    private fun setupOutline(view: View) {
        // Outline clipping and elevation need API 21, so older devices get a plain rectangular
        // view.
        if (Build.VERSION.SDK_INT >= 21) {
            view.clipToOutline = true
            view.elevation = Screen.dp(24).toFloat()
            view.outlineProvider = RoundedOutlineProvider()
        }
    }

    /**
     * view is the window that is laid out, and touchTarget is the child that receives touches;
     * every target is given the same params object passed in.
     */
    private fun setupTouchListeners(view: View, touchTarget: View, params: WindowManager.LayoutParams) {
        touchTarget.setOnTouchListener(DragTouchListener(this, params, view))
    }

    private fun handleEvent(obj: Any?) {
        // Ignored when no floating view exists, so events arriving after hide() do nothing.
        if (callView != null && obj is VoipCallActivity.VisibilityEvent) {
            // The floating view is hidden while the full call activity is visible and shown when
            // it is not.
            setCallViewVisible(!obj.isVisible())
            toggleSurfaceWidth()
        }
    }

    private fun setCallViewVisible(visible: Boolean) {
        if (callView != null) {
            callView!!.visibility = if (visible) View.VISIBLE else View.INVISIBLE
        }
        // Orientation listening follows the floating view's visibility, and this runs even when
        // callView is null.
        VoipOrientationListener.setEnabled(visible)
    }

    fun show() {
        try {
            // Tears down any earlier windows first; the returned flag restores the old view's
            // visibility, and is false when nothing was shown.
            val visible = hide()
            // Nothing is shown when no call is active, but the teardown above has still happened.
            if (!VoipViewModel.isCallActive()) {
                return
            }

            callView = VoipCallView(context, true)
            callView!!.visibility = View.INVISIBLE
            setCallViewVisible(visible)
            isVideoEnabled = VoipViewModel.isVideoEnabled()
            val type = if (Build.VERSION.SDK_INT < 26) 2002 else 2038
            val params = WindowManager.LayoutParams(type)
            // Video calls get a fixed 72x108 dp window; other calls take 32% of each screen
            // dimension, e.g. a 1080 px width gives 345 px.
            if (VoipViewModel.isVideoEnabled()) {
                params.width = Screen.dp(72)
                params.height = Screen.dp(108)
            } else {
                params.width = (Screen.width() * 32f / 100f).toInt()
                params.height = (Screen.height() * 32f / 100f).toInt()
            }

            // The x and y values below are offsets inward from the bottom-right corner.
            params.gravity = Gravity.BOTTOM or Gravity.RIGHT
            params.y = Screen.dp(48)
            params.x = Screen.dp(48)
            params.type = type
            // hardware accelerated, keep screen on, not touch modal, not focusable
            params.flags = 16777384
            params.format = PixelFormat.TRANSLUCENT
            params.token = Binder()

            setupOutline(callView!!)
            windowManager.addView(callView, params)

            // All three touch targets share params, so whichever target handles a touch works on
            // the same window layout.
            setupTouchListeners(callView!!, callView!!, params)
            setupTouchListeners(callView!!, callView!!.bigTouchOverlay, params)
            setupTouchListeners(callView!!, callView!!.thumbTouchOverlay, params)

            // Disposed in hide(); observeOn keeps handleEvent on the main thread, where views may
            // be changed.
            subscription = RxBus.getInstance().events().filter(EventFilter).observeOn(AndroidSchedulers.mainThread()).subscribe(Consumer<Any> {
                handleEvent(it)
            })


            val layoutParams = WindowManager.LayoutParams()
            layoutParams.width = 1
            layoutParams.height = 1
            // hardware accelerated, keep screen on, not touchable, not focusable
            layoutParams.flags = 16777368
            layoutParams.format = PixelFormat.TRANSLUCENT

            layoutParams.type = type
            layoutParams.token = Binder()

            container = FrameLayout(context)

            // 1x1 surface that the camera renders into
            surfaceView = SurfaceView(context)
            surfaceView!!.layoutParams = FrameLayout.LayoutParams(1, 1)

            container!!.addView(surfaceView)

            windowManager.addView(container, layoutParams)

            // Hands the surface to camera capture; hide() later passes null after removing this
            // window.
            VideoCapture.SetSurfaceForCamera(context, true, surfaceView)

        } catch (x: java.lang.Exception) {

            VkTracker.logException(x)
        }
    }

    companion object

    /**
     * Returns whether the floating view was visible when it was removed, or false if nothing was
     * shown or removal threw.
     */
    fun hide(): Boolean {
        try {
            var visible = false

            val view = callView
            if (view != null) {
                windowManager.removeView(view)
                // Read after removal but before the reference is dropped; show() uses this value
                // to restore visibility.
                visible = view.visibility == View.VISIBLE
                callView = null
            }

            if (surfaceView != null) {
                windowManager.removeView(container)

                surfaceView = null

                VideoCapture.SetSurfaceForCamera(context, true, null)

            }

            // Disposing stops VisibilityEvents from reaching a controller that has no view.
            subscription?.dispose()
            subscription = null

            return visible

        } catch (x: Exception) {
        }

        return false;
    }

    /**
     * Alternates the camera surface width between 1 and 2 pixels to force a relayout.
     */
    fun toggleSurfaceWidth() {
        var params = surfaceView?.layoutParams
        if (params != null) {
            // (flipCount and 1) stays 0 or 1 even after the counter overflows to negative values,
            // so the width keeps cycling 1, 2, 1, 2.
            params.width = (flipCount++ and 1) + 1
        }
        // setLayoutParams is what requests the new layout; both this line and the read above do
        // nothing when no surface exists.
        surfaceView?.setLayoutParams(params);
    }

}
