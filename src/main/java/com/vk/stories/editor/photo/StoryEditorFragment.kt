package com.vk.stories.editor.photo

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.RectF
import android.net.Uri
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.ToggleButton
import com.facebook.imagepipeline.request.BasePostprocessor
import com.vk.api.stories.StoriesUpload
import com.vk.attachpicker.stickers.StickersDrawingState
import com.vk.cameraui.CameraUI
import com.vk.core.util.ToastUtils
import com.vk.dto.stories.model.StoryUploadParams
import com.vk.navigation.Navigator
import com.vk.stories.StoryViewFragment
import com.vk.stories.a.AuthorItem
import com.vk.stories.a.StoryAuthorsAdapter
import com.vk.stories.editor.base.CameraEditorContainer
import com.vk.stories.util.CameraVideoEncoder
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.io.File

/**
 * The photo story editor: the picture over its blurred copy, text stickers, who posts it, photo or
 * video, and share or save; a shared story is uploaded, published and then shown.
 */
class StoryEditorFragment : Fragment(), PhotoCameraEditorContract.PhotoEditorView, CameraEditorContainer {
    private lateinit var background: ImageView
    private lateinit var image: ImageView
    private lateinit var progress: ProgressBar
    private var picture: Bitmap? = null
    private val stickers = StickersDrawingState()
    private var publish: Disposable? = null
    private var video = false
    lateinit var presenter: PhotoCameraEditorPresenter

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val ctx = requireContext()
        val root = FrameLayout(ctx)
        background = ImageView(ctx).apply { scaleType = ImageView.ScaleType.CENTER_CROP }
        image = ImageView(ctx)
        progress = ProgressBar(ctx).apply { visibility = View.GONE }
        root.addView(background, FrameLayout.LayoutParams(-1, -1))
        root.addView(image, FrameLayout.LayoutParams(-1, -1))
        root.addView(progress, FrameLayout.LayoutParams(-2, -2, Gravity.CENTER))
        val authors = RecyclerView(ctx).apply { layoutManager = LinearLayoutManager(ctx, LinearLayoutManager.HORIZONTAL, false) }
        authors.adapter = StoryAuthorsAdapter { ToastUtils.showToast(it.name) }.apply { setItems(listOf(AuthorItem.currentUser())) }
        root.addView(authors, FrameLayout.LayoutParams(-1, -2, Gravity.TOP))
        val buttons = LinearLayout(ctx)
        button(buttons, "Aa") { stickers.addText("Story", 0.5f, 0.3f, 0.1f) }
        button(buttons, "Save") { presenter.save() }
        button(buttons, "Share") { presenter.shareStory(false) }
        buttons.addView(ToggleButton(ctx).apply {
            textOn = "Video"
            textOff = "Photo"
            isChecked = false
            setOnCheckedChangeListener { _, on -> video = on }
        }, LinearLayout.LayoutParams(0, -2, 1f))
        root.addView(buttons, FrameLayout.LayoutParams(-1, -2, Gravity.BOTTOM))
        val uri = arguments?.getParcelable<Uri>(KEY_URI)
        presenter = PhotoCameraEditorPresenter(this, this, StoryUploadParams(), PhotoCameraEditorContract.ContentType.STORY, uri, 0)
        presenter.loadContent()
        return root
    }

    private fun button(parent: LinearLayout, text: String, onClick: () -> Unit) {
        parent.addView(Button(parent.context).apply {
            this.text = text
            setOnClickListener { onClick() }
        }, LinearLayout.LayoutParams(0, -2, 1f))
    }

    override fun onDestroyView() {
        presenter.release()
        publish?.dispose()
        super.onDestroyView()
    }

    override fun setBackgroundImagePostProcessor(postprocessor: BasePostprocessor) {}

    override fun setBackgroundImage(bitmap: Bitmap) = background.setImageBitmap(bitmap)

    override fun setBackgroundImageColor(color: Int) = background.setBackgroundColor(color)

    override fun setMuteButtonVisible(visible: Boolean) {}

    /** A video story is the picture with its overlay, encoded. */
    override fun isOverlayNeeded(): Boolean = video

    override fun showProgress(delayMs: Long) {
        progress.postDelayed({ progress.visibility = View.VISIBLE }, delayMs)
    }

    override fun hideProgress() {
        progress.handler?.removeCallbacksAndMessages(null)
        progress.visibility = View.GONE
    }

    override fun setImage(image: Bitmap) {
        picture = image
        this.image.setImageBitmap(image)
    }

    override fun getContentDrawingState(): StickersDrawingState = stickers

    /** The picture fitted into the middle of a transparent width x height layer. */
    override fun renderForeground(width: Int, height: Int): Bitmap {
        val out = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        picture?.let {
            val m = Matrix()
            m.setRectToRect(RectF(0f, 0f, it.width.toFloat(), it.height.toFloat()), RectF(0f, 0f, width.toFloat(), height.toFloat()), Matrix.ScaleToFit.CENTER)
            Canvas(out).drawBitmap(it, m, null)
        }
        return out
    }

    override fun onLoadError() {
        ToastUtils.showToast("Can't load the picture")
        activity?.finish()
    }

    override fun shareFile(file: File, params: StoryUploadParams, type: CameraUI.ContentType, directShare: Boolean) =
        publish(StoriesUpload.upload(file, false))

    /** The video goes through the transcoder before it is uploaded. */
    override fun shareVideo(video: CameraVideoEncoder.Parameters, params: StoryUploadParams, type: CameraUI.ContentType, directShare: Boolean) =
        publish(Observable.fromCallable { CameraVideoEncoder.encode(video) ?: error("Can't encode the video") }
            .subscribeOn(Schedulers.io()).flatMap { StoriesUpload.upload(it, true) })

    private fun publish(upload: Observable<Int>) {
        publish = upload.observeOn(AndroidSchedulers.mainThread()).subscribe({
            StoryViewFragment.builder().open(requireContext())
        }, { ToastUtils.showToast(it.toString()) })
    }

    companion object {
        const val KEY_URI = "uri"

        fun builder(uri: Uri) = Navigator(StoryEditorFragment::class.java).also { it.args.putParcelable(KEY_URI, uri) }

        /** A picture to edit where none is at hand: a gradient, saved as a JPEG in the cache. */
        fun samplePicture(context: android.content.Context): Uri {
            val b = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888)
            val paint = android.graphics.Paint()
            paint.shader = android.graphics.LinearGradient(0f, 0f, 720f, 1280f, Color.rgb(255, 140, 0), Color.rgb(80, 0, 160), android.graphics.Shader.TileMode.CLAMP)
            Canvas(b).drawRect(0f, 0f, 720f, 1280f, paint)
            val file = File(context.cacheDir, "story_sample.jpg")
            file.outputStream().use { b.compress(Bitmap.CompressFormat.JPEG, 90, it) }
            return Uri.fromFile(file)
        }
    }
}
