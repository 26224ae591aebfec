/*
 * Runs the bottom panel of the post editor. bindViews looks up the panel's views, caches them and
 * routes their clicks through onClick to the presenter, and the presenter then drives the panel
 * through the show and hide methods here. The same cached views are switched between three
 * layouts: attach controls (showControls), a horizontal preview list (showPreviewList) and a
 * status text (showEmptyState). Opening and closing the panel share one AnimatorSet that shifts
 * the attach buttons and slide view and scales the back button. bindViews must run before the
 * other view methods, and releaseViews dismisses the menu and drops the cached views.
 */
package com.vk.newsfeed.posting.viewpresenter.bottom

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ValueAnimator
import android.graphics.drawable.GradientDrawable
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import com.vk.core.dialogs.actionspopup.ActionsPopup
import com.vk.core.extensions.ViewGroupExt
import com.vk.core.ui.themes.VKThemeHelper
import com.vk.core.util.AppContextHolder
import com.vk.core.util.ItemClickListener
import com.vk.core.util.Screen
import com.vk.core.util.TimeoutLock
import com.vk.extensions.ViewExt
import com.vk.lists.a.BoundariesSpacesItemDecoration
import com.vk.newsfeed.posting.PostingContracts
import com.vk.newsfeed.posting.adapters.PopupMenuAdapter
import com.vk.newsfeed.posting.adapters.PopupMenuAdapterItem
import com.vk.newsfeed.posting.dto.PosterPreviewItem
import com.vk.resources.R
import com.dalsaza.lite.ViewUtils

class BottomPanelPostingControllerImpl :
        View.OnClickListener,
        ItemClickListener<PosterPreviewItem>,
        PostingContracts.BottomPanelView,
        PosterPreviewAdapter.CloseClickListener {
    /**
     * Computed once from the application context and shared by all instances; panelShift is how
     * far the attach buttons move when the panel opens, and slideOffset is the slide view's shift
     * at that point.
     */
    private companion object {
        val buttonOffset: Int = AppContextHolder.context.resources.getDimensionPixelSize(2131165533)
        val panelShift: Int = buttonOffset + Screen.dp(10)
        val slideOffset: Int = buttonOffset + Screen.dp(4)
        val itemSpacing: Int = Screen.dp(2)
    }

    /**
     * Every call through it is null-safe, so clicks before it is set do nothing.
     */
    override var presenter: PostingContracts.BottomPanelPresenter? = null
    private val previewAdapter = PosterPreviewAdapter(this, this)
    private var layoutManager = LinearLayoutManager(AppContextHolder.context, LinearLayoutManager.HORIZONTAL, false)
    /**
     * The photo and video branches of onClick share this lock, so a click on either can block the
     * other while it is held.
     */
    private val clickLock = TimeoutLock(1000)
    /**
     * Locked on every tap of the more button and checked by MoreMenuClickListener, which ignores
     * menu item taps while it is held; internal for that reason.
     */
    internal val moreMenuLock = TimeoutLock(300)
    /**
     * Views shown or hidden as a group by showControls, showPreviewList and showEmptyState; filled
     * by bindViews and emptied by releaseViews.
     */
    private val controls = mutableListOf<View?>()
    private lateinit var moreMenuAdapter: PopupMenuAdapter
    /**
     * Remembered from setPanelVisible so showControls and showPreviewList can restore the header's
     * visibility.
     */
    private var rightPanelVisible = true
    /**
     * Kept so a later animatePanel or showPreviewList can cancel an animation that is still
     * running.
     */
    private var animatorSet: AnimatorSet? = null
    private var isPanelOpen = false
    private var photoButton: View? = null
    private var videoButton: View? = null
    private var moreButton: View? = null
    private var optionButton: View? = null
    private var header: View? = null
    private var statusText: TextView? = null
    private var progressBar: ProgressBar? = null
    private var backButton: View? = null
    private var slideView: View? = null
    private var recyclerView: RecyclerView? = null
    private var gradientView: View? = null
    /**
     * Built on first access, which needs moreButton and moreMenuAdapter already set by bindViews;
     * earlier access throws on the !! or the lateinit.
     */
    internal val moreMenu: ActionsPopup by lazy {
        ActionsPopup.Builder(moreButton!!)
                .setAdapter(moreMenuAdapter)
                .build()
    }

    private val moreMenuClickListener by lazy {
        MoreMenuClickListener(this)
    }

    // video, document, poll and place items
    private val moreMenuItems = listOf(
            PopupMenuAdapterItem(2, AppContextHolder.context.getString(2131822804)),
            PopupMenuAdapterItem(4, AppContextHolder.context.getString(2131820715)),
            PopupMenuAdapterItem(5, AppContextHolder.context.getString(2131820721)),
            PopupMenuAdapterItem(3, AppContextHolder.context.getString(2131822808)))

    override fun onClick(view: View?) {
        when (view?.id) {
            // Photo button: attach type 0 is sent only when clickLock is free, and the lock is
            // taken first.
            2131364022 -> {
                if (!clickLock.isLocked()) {
                    clickLock.lock()
                    presenter?.onAttachClick(0)
                }
            }
            // Video button: same lock handling as the photo button, with attach type 1.
            2131364021 -> {
                if (!clickLock.isLocked()) {
                    clickLock.lock()
                    presenter?.onAttachClick(1)
                }
            }
            // More button: the menu is dismissed and shown again so the enabled states set below
            // take effect.
            2131364020 -> {
                moreMenuLock.lock()
                moreMenu.dismiss()

                // Without a presenter nothing can be attached, so the items are disabled.
                val canAttach = presenter?.canAddAttachment() ?: false
                // A poll item needs attachments allowed and no poll yet; item 3 is never disabled
                // here.
                val canAttachPoll = canAttach && presenter?.hasPoll() != true

                moreMenuAdapter.setItemEnabled(2, canAttach)
                moreMenuAdapter.setItemEnabled(4, canAttach)
                moreMenuAdapter.setItemEnabled(5, canAttachPoll)

                moreMenu.show()
            }
            2131363976 -> presenter?.onOptionClick()
            2131363979 -> presenter?.onHeaderClick()
            2131363993 -> presenter?.onBackClick()
        }
    }

    /**
     * The position is not used; only the item goes to the presenter.
     */
    override fun onItemClick(item: PosterPreviewItem, position: Int) {
        presenter?.onPreviewItemClick(item)
    }

    override fun onCloseClicked() {
        presenter?.onPreviewCloseClick()
    }

    /**
     * The menu adapter is created first because moreMenu is built lazily from it. The views are
     * added to controls in this order: photo, video, more, header, option, back, slide view.
     */
    override fun bindViews(view: View) {
        moreMenuAdapter = PopupMenuAdapter(moreMenuClickListener)
        moreMenuAdapter.setItems(moreMenuItems)

        photoButton = view.findViewById<ImageView>(2131364022).also {
            it.setOnClickListener(this)
            controls += it
        }

        videoButton = view.findViewById<ImageView>(2131364021).also {
            it.setOnClickListener(this)
            controls += it
        }

        moreButton = view.findViewById<ImageView>(2131364020).also {
            it.setOnClickListener(this)
            controls += it
        }

        header = view.findViewById<View>(2131363979).also {
            ViewGroupExt.setOnClickListenerRecursive(it, this)
            controls += it
        }

        optionButton = view.findViewById<View>(2131363976).also {
            ViewGroupExt.setOnClickListenerRecursive(it, this)
            controls += it
        }

        backButton = view.findViewById<View>(2131363993).also {
            ViewGroupExt.setOnClickListenerRecursive(it, this)
            controls += it
        }

        // The slide view joins controls for visibility changes but gets no click listener.
        view.findViewById<View>(2131363994).also {
            controls += it
            slideView = it
        }

        gradientView = view.findViewById<View>(2131363999)
        val gradientColor = VKThemeHelper.resolveColor(R.attr.header_alternate_background)
        // The colour 0 is fully transparent, so the gradient fades from clear on the left into the
        // header background on the right.
        gradientView!!.background = GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT,
                intArrayOf(0, gradientColor))

        recyclerView = view.findViewById<RecyclerView>(2131363998)
                .also {
                    it.layoutManager = layoutManager
                    it.adapter = previewAdapter
                    it.addItemDecoration(BoundariesSpacesItemDecoration(itemSpacing, itemSpacing, Screen.dp(24), true))
                }

        ViewUtils.setupView(view.findViewById<View>(2131363975))

        (videoButton?.layoutParams as ViewGroup.MarginLayoutParams).marginStart = buttonOffset
        (moreButton?.layoutParams as ViewGroup.MarginLayoutParams).marginStart = buttonOffset * 2

        progressBar = view.findViewById(2131363978)
        statusText = view.findViewById(2131363977)
        view.findViewById<View>(2131363975).setOnClickListener(this)
        // Called last, once every view and listener is ready.
        presenter?.onViewsBound()
    }

    override fun selectPollMenuItem() {
        moreMenuAdapter.select(5)
    }

    override fun selectPlaceMenuItem() {
        moreMenuAdapter.select(3)
    }

    /**
     * The adapter index is position + 1. displayCount is how many items fit across the list. A
     * target on the first screen is not moved past, a target with enough items after it is moved
     * past by a full screen, and otherwise by half. Example: width 1000 px with 200 px per item
     * gives displayCount 5. Position 6 becomes index 7, and with 20 items the list lands on 12.
     * With 10 items the move is 5 / 2 = 2, which gives 9, capped at 9.
     */
    override fun scrollToItem(position: Int, center: Boolean) {
        // adapter positions are shifted by one
        val adapterPosition = position + 1
        val recyclerView = recyclerView

        if (recyclerView != null) {
            val recyclerWidth = recyclerView?.measuredWidth ?: 0
            val itemSize = PosterPreviewHolder.getItemSize() + itemSpacing * 2
            val displayCount = recyclerWidth / itemSize
            val moveBy = if (adapterPosition < displayCount) {
                0
            } else if (previewAdapter.itemCount >= adapterPosition + displayCount) {
                displayCount
            } else {
                displayCount / 2
            }
            // The cap is the last index, and max(..., 0) keeps it at 0 when the adapter is empty.
            val landingPos = Math.min(adapterPosition + moveBy, Math.max(previewAdapter.itemCount - 1, 0))

            if (center)
                recyclerView.smoothScrollToPosition(landingPos)
            else
                recyclerView.scrollToPosition(landingPos)
        }
        // Selection and the presenter callback still happen when the list is not bound.
        val item = previewAdapter.getItem(adapterPosition)
        previewAdapter.selectItem(item, adapterPosition)
        onItemClick(item, adapterPosition)
    }

    override fun setPreviewItems(items: List<PosterPreviewItem>) {
        previewAdapter.setItems(items)
    }

    /**
     * When visible, the option button, gradient and list get a right margin from a dimension
     * resource; when hidden the margin is 0, so they stretch into the header's space.
     */
    override fun setPanelVisible(visible: Boolean) {
        rightPanelVisible = visible
        header?.let { ViewExt.setVisible(it, visible) }

        // Without an option button there are no resources, and the margin falls back to 0.
        val rightMargin = optionButton?.resources?.run {
            if (visible) getDimensionPixelSize(2131165535) else 0
        } ?: 0

        (optionButton?.layoutParams as ViewGroup.MarginLayoutParams).rightMargin = rightMargin
        (gradientView?.layoutParams as ViewGroup.MarginLayoutParams).rightMargin = rightMargin
        (recyclerView?.layoutParams as ViewGroup.MarginLayoutParams).rightMargin = rightMargin
    }

    override fun updatePreviewItem(item: PosterPreviewItem) {
        // Items are matched by id; a null entry compares as id -1.
        val positionInAdapter = previewAdapter.list.indexOfFirst { (it?.id ?: -1) == item.id }
        // -1 means no match, and then nothing is changed.
        if (positionInAdapter >= 0 && positionInAdapter < previewAdapter.itemCount) {
            previewAdapter.selectItem(item, positionInAdapter, null)
        }
    }

    /**
     * A target outside the visible range is smooth-scrolled into view. Otherwise the list jumps to
     * the current selection and slides one item width toward the target. Example: with the
     * selection at 3 and a visible target at 5, the list jumps to 3 and then moves one item to the
     * right.
     */
    override fun scrollToPreviewItem(item: PosterPreviewItem) {
        val currentItem = previewAdapter.selectedPosition
        val selectedPosition = previewAdapter.list.indexOfFirst { (it?.id ?: -1) == item.id }
        val recyclerView = recyclerView ?: return
        val firstVisible = layoutManager.findFirstVisibleItemPosition()
        val lastVisible = layoutManager.findLastVisibleItemPosition()

        if (firstVisible > selectedPosition || lastVisible < selectedPosition) {
            recyclerView.smoothScrollToPosition(selectedPosition)
        } else {
            // One item plus a single spacing, which is one step along the list.
            val totalIcon = PosterPreviewHolder.getItemSize() + itemSpacing
            val franction = if (currentItem > selectedPosition) -1 else 1
            recyclerView.scrollToPosition(currentItem)
            recyclerView.smoothScrollBy(totalIcon * franction, 0)
        }
    }

    override fun setPanelOpen(animate: Boolean) {
        // Set before showControls, which reads it to place the back button and the slide view.
        isPanelOpen = true
        if (animate) {
            animatePanel(true)
        } else {
            showControls()
        }
    }

    override fun hidePanel() {
        isPanelOpen = false
        animatePanel(false)
    }

    override fun setProgressVisible(visible: Boolean) {
        progressBar?.let { ViewExt.setVisible(it, visible) }
    }

    /**
     * Only the status text remains visible, and the progress bar is left as it is.
     */
    override fun showEmptyState() {
        controls.forEach { control -> control?.let { ViewExt.setVisible(it, false) } }
        recyclerView?.let { ViewExt.setVisible(it, false) }
        statusText?.let { ViewExt.setVisible(it, true) }
        gradientView?.let { ViewExt.setVisible(it, false) }
    }

    override fun releaseViews() {
        // Dismissed while moreButton is still set, since moreMenu is built from it.
        moreMenu.dismiss()
        photoButton = null
        videoButton = null
        moreButton = null
        optionButton = null
        header = null
        statusText = null
        progressBar = null
        backButton = null
        slideView = null
        recyclerView = null
        gradientView = null
        controls.clear()
    }

    override fun showControls() {
        // All controls are shown first, and then the back button, slide view and header are set
        // again from isPanelOpen and rightPanelVisible.
        controls.forEach { control -> control?.let { ViewExt.setVisible(it, true) } }
        backButton?.let { ViewExt.setVisible(it, isPanelOpen) }
        slideView?.let { ViewExt.setVisible(it, isPanelOpen) }

        // Jumps straight to the end state of the open or close animation, without animating.
        val value = if (isPanelOpen) panelShift.toFloat() else 0f
        applyTranslation(value)

        recyclerView?.let { ViewExt.setVisible(it, false) }
        header?.let { ViewExt.setVisible(it, rightPanelVisible) }
        optionButton?.let { ViewExt.setVisible(it, true) }
        statusText?.let { ViewExt.setVisible(it, false) }
        progressBar?.let { ViewExt.setVisible(it, false) }
        gradientView?.let { ViewExt.setVisible(it, false) }

        updateHeader(false)
    }

    override fun showPreviewList() {
        // A running open or close animation is cancelled and the views are set to the fully open
        // position, whichever way the animation was going.
        animatorSet?.let { animation ->
            if (animation.isRunning) {
                animation.cancel()
                applyTranslation(panelShift.toFloat())
                slideView?.alpha = 1f
            }
        }
        // Every control is hidden first, and then the header is set again from rightPanelVisible.
        controls.forEach { control -> control?.let { ViewExt.setVisible(it, false) } }
        header?.let { ViewExt.setVisible(it, rightPanelVisible) }
        optionButton?.let { ViewExt.setVisible(it, false) }
        statusText?.let { ViewExt.setVisible(it, false) }
        progressBar?.let { ViewExt.setVisible(it, false) }
        recyclerView?.let { ViewExt.setVisible(it, true) }

        gradientView?.let { ViewExt.setVisible(it, true) }
        updateHeader(true)
    }

    override fun showEmptyText() {
        statusText?.setText(2131822575)
    }

    override fun showErrorText() {
        statusText?.setText(2131822921)
    }

    /**
     * Opening animates from 0 to panelShift and closing from panelShift to 0. The slide view
     * starts transparent when opening, and the back button starts at scale 0.
     */
    private fun animatePanel(animationIn: Boolean) {
        val currentAnimation = animatorSet
        if (currentAnimation?.isRunning == true) {
            currentAnimation.cancel()
        }
        if (animationIn) {
            slideView?.run {
                alpha = 0f
                ViewExt.setVisible(this, true)
            }
        }

        val from = if (animationIn) 0f else panelShift.toFloat()
        val to = if (animationIn) panelShift.toFloat() else 0f
        val slideIn = ValueAnimator.ofFloat(from, to).apply {
            addUpdateListener { applyTranslation(it.animatedValue as Float) }
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationRepeat(animation: Animator) {
                }

                override fun onAnimationEnd(animation: Animator) {
                    // Sets the final alpha exactly, whatever value the last frame left.
                    slideView?.alpha = if (animationIn) 1f else 0f
                }

                override fun onAnimationCancel(animation: Animator) {
                }

                override fun onAnimationStart(animation: Animator) {
                }
            })
        }

        if (animationIn) {
            // When opening, the back button is made visible at once; when closing it is hidden
            // only in onAnimationEnd, after it has shrunk.
            backButton?.run {
                scaleX = 0f
                scaleY = 0f
                ViewExt.setVisible(this, true)
            }
        }

        val scaleFrom = if (animationIn) 0f else 1f
        val scaleTo = if (animationIn) 1f else 0f
        val scale = ValueAnimator.ofFloat(scaleFrom, scaleTo).apply {
            addUpdateListener {
                val value = it.animatedValue as Float
                backButton?.run {
                    scaleX = value
                    scaleY = value
                }
            }
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationRepeat(animation: Animator) {
                }

                override fun onAnimationEnd(animation: Animator) {
                    backButton?.run {
                        scaleX = if (animationIn) 1f else 0f
                        scaleY = if (animationIn) 1f else 0f
                        if (!animationIn) {
                            ViewExt.setVisible(this, false)
                        }
                    }
                }

                override fun onAnimationCancel(animation: Animator) {
                }

                override fun onAnimationStart(animation: Animator) {
                }
            })
        }

        // The two animators are added with no ordering between them, so they start together and
        // each runs for 200 ms.
        animatorSet = AnimatorSet().apply {
            play(slideIn)
            play(scale)
            duration = 200
            start()
        }
    }

    /**
     * The buttons move by value pixels, and the slide view follows in proportion to value /
     * panelShift. Example: with panelShift 130 and slideOffset 112, a value of 65 gives the slide
     * view a translation of 56 and an alpha of 0.5.
     */
    private fun applyTranslation(value: Float) {
        photoButton?.run { translationX = value }
        videoButton?.run { translationX = value }
        moreButton?.run { translationX = value }
        slideView?.run {
            translationX = slideOffset * (value / panelShift)
            alpha = value / panelShift
        }
    }

    /**
     * When true, the header gets the same colour as the gradient's right end; when false, its
     * background is cleared. The gradient's visibility follows the flag.
     */
    private fun updateHeader(combine: Boolean) {
        if (combine) {
            header?.setBackgroundColor(VKThemeHelper.resolveColor(R.attr.header_alternate_background))
        } else {
            header?.background = null
        }

        gradientView?.run { ViewExt.setVisible(this, combine) }
    }
}
