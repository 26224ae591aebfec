package com.vk.cameraui

import android.graphics.Point
import android.net.Uri
import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.Gravity
import android.view.LayoutInflater
import android.view.SurfaceHolder
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import com.vk.cameraui.utils.Positioner
import com.vk.cameraui.widgets.MasksWrap
import com.vk.cameraui.widgets.ShutterButton
import com.vk.core.util.Screen
import com.vk.core.util.ToastUtils
import com.vk.media.camera.CameraController
import com.vk.media.camera.CameraManager
import com.vk.media.camera.CameraUtils
import com.vk.media.camera.CameraViewHolder
import com.vk.stories.editor.photo.StoryEditorFragment
import com.vk.navigation.Navigator
import java.io.File

/**
 * The camera: the preview, the masks panel and the shutter; a shot opens the story editor.
 */
class CameraFragment : Fragment(), SurfaceHolder.Callback {
    private var manager: CameraManager? = null
    private var controller: CameraController? = null
    val positioner = Positioner()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val ctx = requireContext()
        CameraUtils.init(ctx)
        val root = FrameLayout(ctx)
        val holder = CameraViewHolder.create(this, ctx, Point(Screen.width(), Screen.height()))
        root.addView(holder.view)
        val bottom = LinearLayout(ctx).apply { orientation = LinearLayout.VERTICAL; gravity = Gravity.CENTER_HORIZONTAL }
        bottom.addView(MasksWrap(ctx, MasksWrap.MasksCatalogType.Camera))
        val shutter = ShutterButton(ctx)
        shutter.setOnClickListener { shoot() }
        bottom.addView(shutter)
        root.addView(bottom, FrameLayout.LayoutParams(-1, -2, Gravity.BOTTOM))
        positioner.applyPositionDelayed(shutter, null, true, 300)
        try {
            val m = CameraManager()
            manager = m
            val c = m.open(0)
            controller = c
            holder.createRecorder(null)
            // The render makes its texture on its own thread first.
            root.postDelayed({ holder.open(c, 0) }, 300)
        } catch (e: Exception) {
            ToastUtils.showToast(e.toString())
        }
        return root
    }

    /** Takes a picture and edits it as a story. */
    fun shoot() {
        val c = controller ?: return
        c.takePicture(null, null, null) { data, _ ->
            val file = File(requireContext().cacheDir, "camera_" + System.currentTimeMillis() + ".jpg")
            file.writeBytes(data ?: ByteArray(0))
            StoryEditorFragment.builder(Uri.fromFile(file)).open(requireContext())
        }
    }

    override fun onDestroyView() {
        controller?.release()
        manager?.quit()
        super.onDestroyView()
    }

    override fun surfaceCreated(holder: SurfaceHolder) {}

    override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {}

    override fun surfaceDestroyed(holder: SurfaceHolder) {}

    companion object {
        fun builder() = Navigator(CameraFragment::class.java)
    }
}
