/*
 * Shows device media as a grid inside a FrameLayout. XML attributes set padding, cell size,
 * colors, the selector and the media type, and init builds the adapter, a grid layout manager and
 * a ViewController from them. onFinishInflate inflates the inner layout and wires the recycler, so
 * the lateinit views exist only after inflation. Every measure pass recomputes the column count
 * from the width. setData swaps the adapter state, hides the progress wheel and fades the grid in
 * when it was hidden, while the public getters delegate to the controller or the adapter.
 */
package com.vk.photogallery

import android.content.Context
import android.graphics.Color
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.TextView
import com.facebook.drawee.view.SimpleDraweeView
import com.pnikosis.materialishprogress.ProgressWheel
import com.vk.extensions.invisible
import com.vk.extensions.visible
import com.vk.mediastore.system.MediaStoreEntry
import com.vk.photoviewer.PhotoViewer
import kotlin.math.roundToInt

class PhotoGalleryView @JvmOverloads constructor(context: Context,
                                                 attrSet: AttributeSet? = null, defStyle: Int = 0) :
        FrameLayout(context, attrSet, defStyle) {

    private val adapter: Adapter
    private val layoutManager: GridLayoutManager
    private val controller: ViewController

    private var itemPadding: Int = 0
    private var preferredItemSize: Int = dpToPx(120)
    private var accentColor: Int = Color.WHITE
    private var checkColor: Int = Color.BLACK
    private var showSelector: Boolean = true

    lateinit var recycler: RecyclerView
    lateinit var progress: ProgressWheel
    lateinit var emptyGalleryText : TextView

    init {
        // Used when no attribute set is given or the attribute is absent.
        var mediaType = 111

        if (attrSet != null) {
            val attrs = context.obtainStyledAttributes(attrSet, R.styleable.PhotoGalleryView)

            itemPadding = attrs.getDimensionPixelSize(R.styleable.PhotoGalleryView_itemPadding, 0)
            preferredItemSize = attrs.getDimensionPixelSize(R.styleable.PhotoGalleryView_preferredItemSize, dpToPx(120))
            accentColor = attrs.getColor(R.styleable.PhotoGalleryView_accentColor, accentColor)
            checkColor = attrs.getColor(R.styleable.PhotoGalleryView_checkColor, checkColor)
            showSelector = attrs.getBoolean(R.styleable.PhotoGalleryView_showSelector, showSelector)
            mediaType = attrs.getInt(R.styleable.PhotoGalleryView_mediaType, 111)

            attrs.recycle()
        }

        // The adapter gets preferredItemSize as its item size, which sets thumbnail resolution
        // independent of the actual column width.
        adapter = Adapter(context, accentColor, checkColor, preferredItemSize).apply { selectionEnabled = showSelector }
        // Starts with one column; onMeasure replaces the span count before the first layout.
        layoutManager = GridLayoutManager(context, 1)
        controller = ViewController(this, preferredItemSize, mediaType)
    }

    private fun computeColumnCount(widthMeasureSpec: Int): Int {
        val width = View.MeasureSpec.getSize(widthMeasureSpec)
        // Rounds to the nearest column count and never goes below one: a 1080 px width with a 360
        // px preferred size gives 3 columns, while 100 px gives 0.28, rounded to 0 and raised to
        // 1.
        return (width / preferredItemSize.toFloat()).roundToInt().coerceAtLeast(1)
    }

    private fun dpToPx(dp: Int): Int {
        val resources = context.resources
        val density = resources.displayMetrics.density
        // For example, 120 dp at density 3.0 becomes 360 px.
        return (dp * density).roundToInt()
    }

    override fun onFinishInflate() {
        super.onFinishInflate()

        // attachToRoot is true, so the inner layout becomes a child of this view and findViewById
        // below can reach its children.
        LayoutInflater.from(context).inflate(R.layout.lg_layout, this, true)

        recycler = findViewById(R.id.lg_recycler)
        recycler.layoutManager = layoutManager
        recycler.adapter = adapter
        // With no item animator, notifyItemChanged and full refreshes redraw cells without change
        // animations.
        recycler.itemAnimator = null
        recycler.clipToPadding = false
        recycler.addItemDecoration(PaddingItemDecoration(itemPadding / 2))
        // Negative padding offsets the decoration's spacing at the outer edges
        itemPadding.let {
            recycler.setPadding(-it / 2, -it / 2, -it / 2, -it / 2)
        }

        progress = findViewById(R.id.lg_progress)
        progress.setBarColor(accentColor)
        emptyGalleryText = findViewById(R.id.lg_empty_gallery_text)
        // Stays hidden until setData reports an empty state.
        emptyGalleryText.invisible()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Set before super.onMeasure so the recycler lays out with the new column count in the
        // same pass.
        layoutManager.spanCount = computeColumnCount(widthMeasureSpec)
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }

    fun showProgress() {
        progress.visibility = View.VISIBLE
        recycler.visibility = View.INVISIBLE
    }

    fun notifyItemChanged(position: Int) {
        adapter.notifyItemChanged(position)
    }

    fun getImageAt(position: Int): SimpleDraweeView? {
        // Returns null when no cell is currently bound at that position, for example when it is
        // scrolled off screen.
        val holder = recycler.findViewHolderForAdapterPosition(position)
        return when (holder) {
            is Adapter.ViewHolder -> holder.image
            else -> null
        }
    }

    val photoViewer: PhotoViewer?
        get() = controller.photoViewer()
    val selection: List<MediaStoreEntry>
        get() = controller.selection()
    val state: GalleryState
        get() = adapter.state.copyState()

    internal fun setAdapterListener(listener: SelectionListener) {
        adapter.listener = listener
    }

    fun setCallback(callback: Callback) {
        controller.setCallback(callback)
        // Options from the callback override the showSelector attribute chosen at inflation.
        adapter.selectionEnabled = controller.callback().options.enabled
    }

    internal fun setData(state: GalleryState) {
        if (state.isEmpty()) emptyGalleryText.visible() else emptyGalleryText.invisible()
        adapter.state = state
        // Computed before the recycler is made visible, so the fade-in runs only on the first data
        // or after showProgress hid the grid, and later updates appear at once.
        val showRecycler = recycler.visibility != View.VISIBLE
        progress.visibility = View.INVISIBLE
        recycler.visibility = View.VISIBLE
        if (showRecycler) {
            recycler.alpha = 0f
            recycler.animate().alpha(1f).setDuration(200).start()
        }
    }

    /**
     * options.enabled is read by setCallback to switch the adapter's selection counter on or off.
     */
    interface Callback {
        val options: Options
        val layoutParams: WindowManager.LayoutParams?

        fun onStateChanged(state: GalleryState)
        fun onReset()
        fun onSelectionChanged(count: Int)
        fun formatTitle(currentIndex: Int, count: Int): String
        fun createPlaceholder(parent: ViewGroup?): View?
    }

    sealed class Options(val enabled: Boolean)
}
