/*
 * Hosts a looping ViewPager under a progress bar and shadow overlays, and drives it through three
 * PagerState objects. Scroll-state changes from the inner pager switch between IDLE and SCROLLING,
 * while showAnimated and showIdle switch states from outside. A page selected during a scroll is
 * only noted, then replayed on entering IDLE, which selects the section in the model and binds the
 * item found through viewPointer. Holding a touch for 300 ms sets value 1 of the model's
 * validatorSet to false, and releasing restores it. setOrUpdateModel rebuilds the adapter under
 * adapterChangeLock so the selection callbacks it triggers are ignored.
 */
package com.vk.profile.ui.cover

import android.content.Context
import android.graphics.Color
import android.os.Build
import android.os.Handler
import android.os.Message
import android.support.v4.view.ViewPager
import android.util.AttributeSet
import android.util.Log
import android.view.GestureDetector
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.View.OnTouchListener
import android.view.ViewGroup
import android.view.animation.Interpolator
import android.widget.FrameLayout
import android.widget.Scroller
import com.vk.core.util.ContextExt
import com.vk.core.util.Screen
import com.vk.profile.data.cover.model.CommunityCoverModel
import com.vk.stories.view.StoryProgressView
import com.dalsaza.lite.R
import com.dalsaza.lite.ui.adapters.InfinitePagerAdapter
import java.lang.ref.WeakReference

class CoverViewPager(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs), OnTouchListener {

    val viewsMap = HashMap<Int, View>()
    private val innerPager = InnerPager(this, context, context)
    /**
     * Receives the message posted by onTouch on ACTION_DOWN, so it runs only if the finger stays
     * down for 300 ms; onTouch sets the same value back to true on release.
     */
    private val autoSwipeHandler = object : Handler() {
        override fun handleMessage(msg: Message?) {
            model?.validatorSet?.setValue(1, false)
        }
    }
    val progressView: StoryProgressView
    var tapListener: (() -> Unit)? = null
    /**
     * Keyed by adapter position, not section index, and filled by the adapter built in
     * createAdapter; the weak references allow destroyed pages to be collected, so any lookup may
     * yield null.
     */
    val viewPointer = HashMap<Int, WeakReference<CoverViewItem>>()
    var scrollState: Int = 0
    var enabling: Boolean = false
    val viewsPinnedToBottom = ArrayList<View>()
    val viewsPinnedToTop = ArrayList<View>()
    var fullScreen: Boolean = false
    var adapter: InfinitePagerAdapter? = null
    /**
     * True only while setOrUpdateModel swaps adapters, so selection callbacks fired by setAdapter
     * are dropped.
     */
    var adapterChangeLock: Boolean = false
    /**
     * Set by SCROLLING when a page is selected mid-scroll; IDLE checks it on entry to run the
     * deferred selection.
     */
    var canSelectItem: Boolean = false
    var model: CommunityCoverModel? = null
        private set
    /**
     * Holds the time of the last mid-scroll selection or last auto swipe, which IDLE's onAutoSwipe
     * uses to space swipes.
     */
    var time: Long = 0
    val TAG: String = "ViewPagerState"

    private val idleState = object : PagerState {

        // Minimum milliseconds between an auto swipe and the previous selection or swipe.
        private val duration: Long = 600

        override fun onEnter() {
            super.onEnter()
            // Nothing happens on entry while the model is blocked, including gesture re-enabling.
            if (model?.isBlocked == false) {
                Log.d(TAG, "state idle")
                // Value 0 of validatorSet is changed only when the model's pager is this view.
                if (model?.pager == this@CoverViewPager) {
                    model?.validatorSet?.setValue(0, true)
                }
                enableGestures = true
                if (canSelectItem) {
                    // The deferred selection uses the adapter's current item now, not the position
                    // reported during the scroll.
                    onPageSelected(innerPager.adapterCurrentItem)
                }
                model?.let {
                    // If the current section's progress is already complete, a swipe is attempted
                    // at once instead of waiting for another autoSwipe call.
                    if (it.sections[it.currentSection].progress == 1f) {
                        onAutoSwipe()
                    }
                }
            }
        }

        override fun onPageSelected(position: Int) {
            if (adapter!!.getRealCount() == 0 || model?.isBlocked == true) {
                return
            }
            this@CoverViewPager.canSelectItem = false
            var itemPosition = position
            val dataSetSize = adapter!!.getRealCount()
            // The looping adapter position is reduced to a section index: with 3 sections,
            // position 7 selects section 1.
            model?.selectSection(itemPosition % dataSetSize, true)
            // The item is bound only if its page is still instantiated and not collected.
            val reference = viewPointer[itemPosition]
            if (reference != null) {
                val item = reference.get()
                if (item != null) {
                    model?.bindItem(this@CoverViewPager, item)
                }
            }
        }

        override fun onAutoSwipe() {
            // Only the pager the model currently points to may auto swipe.
            if (model?.pager !== this@CoverViewPager) {
                return
            }
            val currentTime = System.currentTimeMillis()
            val diff = currentTime - time
            Log.d(TAG, "try auto swipe $diff")
            // Example: if time was set 400 ms ago the swipe is skipped; after 700 ms it proceeds
            // and resets time.
            if (diff > duration) {
                time = System.currentTimeMillis()
                innerPager.swipeToNext()
            }
        }
    }
    val IDLE: PagerState
        get() = idleState

    private val scrollingState = object : PagerState {

        override fun onEnter() {
            Log.d(TAG, "state srolling")
            if (model?.pager === this@CoverViewPager) {
                model?.validatorSet?.setValue(0, false)
            }
        }

        override fun onPageSelected(position: Int) {
            // Recording time here keeps an auto swipe from following within 600 ms of landing on a
            // page.
            time = System.currentTimeMillis()
            canSelectItem = true
        }

        override fun onAutoSwipe() {}
    }
    val SCROLLING: PagerState
        get() = scrollingState

    private val animatedState = object : PagerState {
        override fun onEnter() {
            Log.d(TAG, "state animated")
            enableGestures = false
        }

        override fun onPageSelected(position: Int) {}

        override fun onAutoSwipe() {}
    }
    val ANIMATED: PagerState
        get() = animatedState
    var state: PagerState = idleState
        set(state) {
            // Reassigning the current state is ignored, so onEnter runs once per actual
            // transition.
            if (this.state === state) return
            field = state
            state.onEnter()
        }
    var enableGestures: Boolean = true
    val gestureDetector: GestureDetector = GestureDetector(context, GestureListener(this))

    val singleItem: Boolean
        get() = model?.sections?.size == 1
    val currentViewItem: CoverViewItem?
        get() {
            return viewPointer[innerPager.adapterCurrentItem]?.get()
        }

    init {
        progressView = StoryProgressView(context).apply {
            sectionSpacing = Screen.dp(12)
            lineHeight = Screen.dpFloat(2.5f)
            setFillPreviousSections(false)
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            setWillNotDraw(false)
        }
        setBackgroundColor(Color.BLACK)
        addView(innerPager, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT))
        addPinnedViews()
        addView(progressView, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT).apply {
            topMargin = Screen.dp(28)
            gravity = Gravity.CENTER_HORIZONTAL
        })
        viewsPinnedToTop.add(progressView)
        //INIT SCROLLER
        try {
            // Replaces ViewPager's private scroller with SlowScroller, reusing the pager's own
            // interpolator; if the fields cannot be reached the exception is swallowed and the
            // default scroll speed stays.
            val mScroller = ViewPager::class.java.getDeclaredField("mScroller")
            mScroller.isAccessible = true
            val sInterpolator = ViewPager::class.java.getDeclaredField("sInterpolator")
            sInterpolator.isAccessible = true
            val scroller = SlowScroller(getContext(), sInterpolator.get(null) as Interpolator)
            mScroller.set(innerPager, scroller)
        } catch (e: Exception) {
        }
        innerPager.setAdapter(createAdapter())
        innerPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

            override fun onPageSelected(position: Int) {
                if (adapterChangeLock) return
                state.onPageSelected(position)
                // Only the two adjacent adapter positions have their scroll offset reset.
                val next = viewPointer[position + 1]?.get()
                next?.setScrollOffset(0f)
                val previous = viewPointer[position - 1]?.get()
                previous?.setScrollOffset(0f)
            }

            override fun onPageScrollStateChanged(newState: Int) {
                scrollState = newState
                // 0 is ViewPager.SCROLL_STATE_IDLE; both dragging and settling map to SCROLLING.
                if (newState == 0) {
                    state = IDLE
                } else {
                    state = SCROLLING
                }
            }
        } )
    }

    inner class SlowScroller(context: Context, interpolator: Interpolator) : Scroller(context, interpolator) {

        private val duration = 500

        /**
         * The requested duration is ignored, so every scroll started through this scroller lasts
         * 500 ms.
         */
        override fun startScroll(startX: Int, startY: Int, dx: Int, dy: Int, duration: Int) {
            super.startScroll(startX, startY, dx, dy, this.duration)
        }
    }

    /**
     * Binds the current model section to the visible item; does nothing without a model, without
     * an instantiated item, or while the model is blocked.
     */
    fun bindCurrentItem() {
        model?.let { model ->
            val item = viewPointer[innerPager.adapterCurrentItem]?.get()
                    ?: return@let
            if (model.isBlocked) {
                return
            }
            model.sections[innerPager.currentItem].bind(item)
        }
    }

    fun setSectionProgress(section: Int, progress: Float) {
        progressView.setCurrentSection(section)
        progressView.setProgress(progress)
    }

    fun hasModel(model: CommunityCoverModel): Boolean {
        // Compares with equals, so a different but equal model instance also counts.
        return this.model != null && this.model == model
    }

    fun autoSwipe() {
        state.onAutoSwipe()
    }

    fun showAnimated() {
        state = ANIMATED
    }

    fun showIdle() {
        state = IDLE
    }

    override fun onTouch(view: View?, motionEvent: MotionEvent): Boolean {
        if (motionEvent.actionMasked == MotionEvent.ACTION_DOWN) {
            // Message what 0 is the only kind this handler gets, so removeMessages(0) below
            // cancels a pending hold.
            autoSwipeHandler.sendMessageDelayed(Message.obtain(autoSwipeHandler, 0), 300)
        }
        // Up, cancel and outside all count as release: the pending hold message is dropped and
        // value 1 is restored.
        if (motionEvent.actionMasked == MotionEvent.ACTION_UP || motionEvent.actionMasked == MotionEvent.ACTION_CANCEL || motionEvent.actionMasked == MotionEvent.ACTION_OUTSIDE) {
            autoSwipeHandler.removeMessages(0)
            model?.validatorSet?.setValue(1, true)
        }
        return gestureDetector.onTouchEvent(motionEvent)
    }

    fun setOrUpdateModel(m: CommunityCoverModel?) {
        // The adapter is rebuilt for a different model, or always when not full screen; in full
        // screen with the same model only the progress bar and position are refreshed.
        if (this.model != m || !fullScreen) {
            this.model = m
            // Cleared because positions in the old adapter no longer refer to the new adapter's
            // items.
            viewPointer.clear()
            adapterChangeLock = true
            innerPager.setAdapter(createAdapter())
            adapterChangeLock = false
        }
        m?.let { model ->
            progressView.setSectionCount(model.sections.size)
            progressView.setCurrentSection(model.currentSection)
            // Jumps without animation to the model's current section.
            innerPager.setCurrentItem(model.currentSection, false)
        }
    }

    private fun createAdapter(): InfinitePagerAdapter {
        // Wraps CoverItemsAdapter so every instantiated page is registered in viewPointer under
        // its adapter position.
        val everyDaySlideAdapter = object : InfinitePagerAdapter(CoverItemsAdapter(this)) {
            override fun instantiateItem(container: ViewGroup, position: Int): Any {
                val view = super.instantiateItem(container, position) as CoverViewItem
                viewPointer.put(position, WeakReference(view))
                return view
            }
        }
        // Stored so onPageSelected can read the real item count.
        adapter = everyDaySlideAdapter
        return everyDaySlideAdapter
    }

    /**
     * Shadows are added after the pager and before the progress bar, so they draw over pages but
     * under the bar; both are recorded in the pinned lists.
     */
    private fun addPinnedViews() {
        View(getContext()).apply {
            background = ContextExt.getDrawableCompat(context, R.drawable.cover_top_shadow)
            viewsPinnedToTop.add(this)
        }.let {
            addView(it, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, Screen.dp(120)).apply {
                gravity = Gravity.TOP
            })
        }

        View(getContext()).apply {
            background = ContextExt.getDrawableCompat(context, R.drawable.cover_bottom_shadow)
            viewsPinnedToBottom.add(this)
        }.let {
            addView(it, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, Screen.dp(240)).apply {
                gravity = Gravity.BOTTOM
            })
        }
    }

    /**
     * Default empty bodies let each state override only the hooks it needs.
     */
    interface PagerState {

        fun onEnter() {}

        fun onPageSelected(position: Int) {}

        fun onAutoSwipe() {}
    }
}
