/*
 * Builds the editor in code. From back to front: a center-cropped background, the picture, a view
 * drawing the text stickers and a progress bar. An author strip and a hidden text bar sit at the
 * top, and buttons at the bottom. The fragment is both the presenter's view and its container, and
 * loadContent starts the presenter. The overrides below answer it: image and background setters,
 * delayed progress, foreground rendering, and the two share paths. Both share paths feed publish,
 * which follows one upload at a time and opens the story viewer when the upload yields.
 */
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
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.ToggleButton
import com.facebook.imagepipeline.request.BasePostprocessor
import com.vk.api.groups.GroupsGetExtended
import com.vk.api.stories.StoriesUpload
import com.vk.attachpicker.stickers.StickersDrawingState
import com.vk.attachpicker.stickers.text.StoryFontStyles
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
 * The photo story editor: the picture over its blurred copy, typed text stickers in the story
 * font and background styles, who posts it (the user or a community), photo or video, and share or
 * save; a shared story is uploaded, published and then shown. A recorded clip comes with its first
 * frame as the picture and is shared as a video story.
 */
class StoryEditorFragment : Fragment(), PhotoCameraEditorContract.PhotoEditorView, CameraEditorContainer {
    private lateinit var background: ImageView
    private lateinit var image: ImageView
    private lateinit var progress: ProgressBar
    /**
     * The last image set, kept so renderForeground can draw it at any output size.
     */
    private var picture: Bitmap? = null
    /**
     * The text stickers, drawn both on screen and into the rendered foreground.
     */
    private val stickers = StickersDrawingState()
    private var publish: Disposable? = null
    /**
     * Shared so that hideProgress can cancel a delayed show that hasn't run yet.
     */
    private val showProgressRunnable = Runnable { progress.visibility = View.VISIBLE }
    /**
     * Set by the Photo/Video toggle and read by isOverlayNeeded.
     */
    private var video = false
    /**
     * The recorded clip from the arguments; null for a photo.
     */
    private var clip: File? = null
    /**
     * The same instance goes to the presenter and is written to by the author strip, so a pick
     * reaches the share paths.
     */
    private val uploadParams = StoryUploadParams()
    /**
     * Index into StoryFontStyles.NAMES.
     */
    private var textStyle = 0
    /**
     * The background index within the current style; reset to 0 when the style changes.
     */
    private var textBackground = 0
    private var authorsLoad: Disposable? = null
    lateinit var presenter: PhotoCameraEditorPresenter

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val ctx = requireContext()
        val root = FrameLayout(ctx)
        background = ImageView(ctx).apply { scaleType = ImageView.ScaleType.CENTER_CROP }
        image = ImageView(ctx)
        progress = ProgressBar(ctx).apply { visibility = View.GONE }
        root.addView(background, FrameLayout.LayoutParams(-1, -1))
        root.addView(image, FrameLayout.LayoutParams(-1, -1))
        stickersView = object : View(ctx) {
            override fun onDraw(canvas: Canvas) {
                // The size is set on every draw, so sticker positions follow the view's current
                // size.
                stickers.setSize(width, height)
                stickers.draw(canvas)
            }
        }
        root.addView(stickersView, FrameLayout.LayoutParams(-1, -1))
        root.addView(progress, FrameLayout.LayoutParams(-2, -2, Gravity.CENTER))
        val authors = RecyclerView(ctx).apply { layoutManager = LinearLayoutManager(ctx, LinearLayoutManager.HORIZONTAL, false) }
        // A tap picks who posts: the user (0) or one of the communities the user runs.
        val authorsAdapter = StoryAuthorsAdapter {
            // The picked id goes straight into the upload params that shareFile and shareVideo
            // use.
            uploadParams.groupId = it.id
            ToastUtils.showToast(it.name)
        }.apply { setItems(listOf(AuthorItem.currentUser())) }
        authors.adapter = authorsAdapter
        // Errors are ignored, and the strip keeps just the user.
        authorsLoad = GroupsGetExtended(0, 100, "admin", "photo_100").toUiObservable().subscribe({ groups ->
            authorsAdapter.setItems(listOf(AuthorItem.currentUser()) + groups.map { AuthorItem.fromGroup(it) })
        }, {})
        val top = LinearLayout(ctx).apply { orientation = LinearLayout.VERTICAL }
        top.addView(authors, LinearLayout.LayoutParams(-1, -2))
        top.addView(textBar(ctx), LinearLayout.LayoutParams(-1, -2))
        root.addView(top, FrameLayout.LayoutParams(-1, -2, Gravity.TOP))
        val buttons = LinearLayout(ctx)
        // Aa only shows the text bar; Done hides it again.
        button(buttons, "Aa") { textBar.visibility = View.VISIBLE }
        button(buttons, "Save") { presenter.save() }
        button(buttons, "Share") { presenter.shareStory(false) }
        buttons.addView(ToggleButton(ctx).apply {
            textOn = "Video"
            textOff = "Photo"
            setOnCheckedChangeListener { _, on -> video = on }
            // Set after the listener, so a clip in the arguments checks the toggle and the
            // listener turns video on. With no clip the state doesn't change, no callback fires
            // and video stays false.
            isChecked = arguments?.getSerializable(KEY_VIDEO) != null
        }, LinearLayout.LayoutParams(0, -2, 1f))
        root.addView(buttons, FrameLayout.LayoutParams(-1, -2, Gravity.BOTTOM))
        val uri = arguments?.getParcelable<Uri>(KEY_URI)
        // The as File? cast gives null when no clip was passed.
        clip = arguments?.getSerializable(KEY_VIDEO) as File?
        presenter = PhotoCameraEditorPresenter(this, this, uploadParams, PhotoCameraEditorContract.ContentType.STORY, uri, 0)
        presenter.loadContent()
        return root
    }

    private lateinit var textBar: LinearLayout
    /**
     * Assigned before textBar is built, because Done invalidates it.
     */
    private lateinit var stickersView: View

    /** Where a text is typed, its font style and background picked; Done puts it on the picture. */
    private fun textBar(ctx: android.content.Context): View {
        textBar = LinearLayout(ctx).apply { visibility = View.GONE }
        val text = EditText(ctx)
        textBar.addView(text, LinearLayout.LayoutParams(0, -2, 1f))
        // Declared before the style button's handler, which refers to it. It is assigned once the
        // background button exists.
        lateinit var background: Button
        button(textBar, StoryFontStyles.NAMES[0]) {
            // Cycles through the styles and wraps to 0 after the last. The background restarts at
            // 0 because each style has its own background count.
            textStyle = (textStyle + 1) % StoryFontStyles.NAMES.size
            textBackground = 0
            (textBar.getChildAt(1) as Button).text = StoryFontStyles.NAMES[textStyle]
            background.text = StoryFontStyles.backgroundName(StoryFontStyles.NAMES[textStyle], 0)
        }
        button(textBar, StoryFontStyles.backgroundName(StoryFontStyles.NAMES[0], 0)) {
            val name = StoryFontStyles.NAMES[textStyle]
            // Wraps within the current style's background count, e.g. with 3 backgrounds it goes
            // 0, 1, 2, 0.
            textBackground = (textBackground + 1) % StoryFontStyles.backgroundCount(name)
            background.text = StoryFontStyles.backgroundName(name, textBackground)
        }
        // Child 2 is the background button just added.
        background = textBar.getChildAt(2) as Button
        button(textBar, "Done") {
            if (text.length() > 0) {
                // At least 1, so an image view not yet laid out still gives a positive width.
                val width = image.width.coerceAtLeast(1)
                // The width passed is three quarters of the image width plus one: 1081 for a
                // 1440-wide image.
                stickers.addText(StoryFontStyles.createInfo(StoryFontStyles.NAMES[textStyle], textBackground, text.text.toString(),
                    Color.WHITE, width * 3 / 4 + 1), 0.5f, 0.5f, width)
                // The sticker layer redraws only when invalidated.
                stickersView.invalidate()
            }
            // The field is cleared and the bar hidden even when nothing was typed.
            text.setText("")
            textBar.visibility = View.GONE
        }
        return textBar
    }

    /**
     * Equal weights split the row evenly among the buttons.
     */
    private fun button(parent: LinearLayout, text: String, onClick: () -> Unit) {
        parent.addView(Button(parent.context).apply {
            this.text = text
            setOnClickListener { onClick() }
        }, LinearLayout.LayoutParams(0, -2, 1f))
    }

    override fun onDestroyView() {
        // Releases the presenter's loads, then the upload and the authors load, so no callback
        // reaches views that are gone.
        presenter.release()
        publish?.dispose()
        authorsLoad?.dispose()
        super.onDestroyView()
    }

    override fun setBackgroundImagePostProcessor(postprocessor: BasePostprocessor) {}

    override fun setBackgroundImage(bitmap: Bitmap) = background.setImageBitmap(bitmap)

    override fun setBackgroundImageColor(color: Int) = background.setBackgroundColor(color)

    override fun setMuteButtonVisible(visible: Boolean) {}

    /** A video story is the picture with its overlay, encoded. */
    override fun isOverlayNeeded(): Boolean = video

    override fun showProgress(delayMs: Long) {
        // The bar appears only if hideProgress doesn't come within delayMs, so quick work shows no
        // spinner.
        progress.postDelayed(showProgressRunnable, delayMs)
    }

    override fun hideProgress() {
        // Cancels a pending show before hiding; otherwise the bar could appear after the work has
        // ended.
        progress.removeCallbacks(showProgressRunnable)
        progress.visibility = View.GONE
    }

    override fun setImage(image: Bitmap) {
        // Kept for renderForeground as well as shown.
        picture = image
        this.image.setImageBitmap(image)
    }

    /** None under the picture: the stickers are drawn over it, in [renderForeground]. */
    override fun getContentDrawingState(): StickersDrawingState? = null

    /** The picture fitted into the middle of a transparent width x height layer, the stickers over it. */
    override fun renderForeground(width: Int, height: Int): Bitmap {
        // ARGB_8888, so whatever the picture doesn't cover stays transparent.
        val out = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(out)
        picture?.let {
            val m = Matrix()
            // CENTER fits the whole picture inside and centres it. For example, 1000x1000 into
            // 1080x1920 becomes 1080x1080, starting at y 420.
            m.setRectToRect(RectF(0f, 0f, it.width.toFloat(), it.height.toFloat()), RectF(0f, 0f, width.toFloat(), height.toFloat()), Matrix.ScaleToFit.CENTER)
            canvas.drawBitmap(it, m, null)
        }
        // Sized to the output, so stickers land at the same relative places as on screen.
        stickers.setSize(width, height)
        stickers.draw(canvas)
        return out
    }

    override fun onLoadError() {
        // There is nothing to edit without the picture, so the screen closes.
        ToastUtils.showToast("Can't load the picture")
        activity?.finish()
    }

    /**
     * Uploads the photo file under the chosen groupId and hands the upload to publish.
     */
    override fun shareFile(file: File, params: StoryUploadParams, type: CameraUI.ContentType, directShare: Boolean) =
        publish(StoriesUpload.upload(file, false, params.groupId))

    /** The video (the recorded clip, if any) goes through the transcoder before it is uploaded. */
    override fun shareVideo(video: CameraVideoEncoder.Parameters, params: StoryUploadParams, type: CameraUI.ContentType, directShare: Boolean): Unit {
        // The recorded clip, when there is one, is set as the encoder's file.
        clip?.let { video.setFile(it) }
        // Encoding runs on the io scheduler. A null result becomes an error, which publish shows
        // as a toast.
        publish(Observable.fromCallable { CameraVideoEncoder.encode(video) ?: error("Can't encode the video") }
            .subscribeOn(Schedulers.io()).flatMap { StoriesUpload.upload(it, true, params.groupId) })
    }

    private fun publish(upload: Observable<Int>) {
        // Only the latest upload is followed; one still running is disposed.
        publish?.dispose()
        publish = upload.observeOn(AndroidSchedulers.mainThread()).subscribe({
            // On success the story viewer opens.
            StoryViewFragment.builder().open(requireContext())
        }, { ToastUtils.showToast(it.toString()) })
    }

    companion object {
        const val KEY_URI = "uri"
        const val KEY_VIDEO = "video"

        /** Edits the picture at uri; with a clip, as a video story of it. */
        fun builder(uri: Uri, video: File? = null) = Navigator(StoryEditorFragment::class.java).also {
            // The clip is added only when given, so the absence of KEY_VIDEO marks a photo.
            it.args.putParcelable(KEY_URI, uri)
            if (video != null) it.args.putSerializable(KEY_VIDEO, video)
        }

        /** A picture to edit where none is at hand: a gradient, saved as a JPEG in the cache. */
        fun samplePicture(context: android.content.Context): Uri {
            // A 720x1280 bitmap filled with a gradient from corner to corner.
            val b = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888)
            val paint = android.graphics.Paint()
            paint.shader = android.graphics.LinearGradient(0f, 0f, 720f, 1280f, Color.rgb(255, 140, 0), Color.rgb(80, 0, 160), android.graphics.Shader.TileMode.CLAMP)
            Canvas(b).drawRect(0f, 0f, 720f, 1280f, paint)
            // The file name is fixed, so each call overwrites the previous sample.
            val file = File(context.cacheDir, "story_sample.jpg")
            file.outputStream().use { b.compress(Bitmap.CompressFormat.JPEG, 90, it) }
            return Uri.fromFile(file)
        }
    }
}
