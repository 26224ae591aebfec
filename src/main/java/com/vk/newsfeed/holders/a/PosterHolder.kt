/*
 * Shows a newsfeed post's poster (text over a colored or image background with an overlay) and an
 * optional try button in one FrameLayout row. bindEntry copies the post's poster data into
 * PosterNewsfeedView. Outside single display mode it also hands the post id and a show flag to
 * PosterTryButtonDelegate, which owns the button. Scroll and rotation callbacks move the poster's
 * parallax translation, which restarts from zero after each bind. Visibility callbacks drive the
 * delegate's hide timer, and a tap on the button opens posting with the same poster.
 */
package com.vk.newsfeed.holders.a

import android.os.Build
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.vk.common.view.a.CommonScrollListener
import com.vk.core.util.getDimensionPixelSize
import com.vk.dto.newsfeed.entries.NewsEntry
import com.vk.dto.newsfeed.entries.Post
import com.vk.newsfeed.HolderVisibilityListener
import com.vk.newsfeed.holders.BaseNewsEntryHolder
import com.vk.newsfeed.posting.PostingFragmentBuilder
import com.vk.newsfeed.views.poster.PosterNewsfeedView
import com.vk.utils.sensor.RotationSensorListener
import com.dalsaza.lite.R
import com.dalsaza.lite.auth.VKAccountManager

class PosterHolder(parent: ViewGroup) : BaseNewsEntryHolder<NewsEntry>(FrameLayout(parent.context), parent),
        View.OnClickListener, CommonScrollListener, HolderVisibilityListener,
        RotationSensorListener {

    private val posterView = PosterNewsfeedView(parent.context).apply {
        id = R.id.poster_view
    }

    private val tryButtonDelegate = PosterTryButtonDelegate(this)

    private var visibleState: Boolean = false
    private var previousOffset: Float = -1f

    init {
        (itemView as FrameLayout).apply {
            layoutParams = RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            ).apply {
                topMargin = parent.context.getDimensionPixelSize(R.dimen.post_inside_padding0)
            }
            addView(posterView)
            // Added after posterView so the button is drawn above the poster.
            addView(tryButtonDelegate.button)
        }
    }

    private val isSingleType: Boolean
        get() = getDisplayMode() == "single"

    /**
     * Clears the delegate's stored per-post state; that map lives in a companion object, so
     * clearing it affects every holder, not only this one.
     */
    override fun onHolderVisible() {
        tryButtonDelegate.clearState()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            // Only the try button is matched; a tap elsewhere, or on an entry that is not a Post
            // or has no poster, opens nothing.
            tryButtonDelegate.button.id -> {
                val builder = PostingFragmentBuilder.create()
                (newsEntry as? Post)?.getPoster()?.let { poster ->
                    builder
                        .withPoster(poster)
                        .open(v!!.context)
                }
            }
        }
    }

    override fun bindEntry(item: NewsEntry) {
        // Entries that are not posts with a poster leave the views as they were last bound.
        if (item is Post && item.getPoster() != null) {
            posterView.setConstants(item.getPoster().getConstants())
            posterView.setTextColor(item.getPoster().getTextColor())
            posterView.setText(item.getText())
            posterView.setBackgroundColor(item.getPoster().getBackgroundColor())
            posterView.setBackgroundImage(item.getPoster().getBackgroundImage(), hasLollipop, hasLollipop)
            posterView.setOverlayImage(item.getPoster().getOverlayImage(), hasLollipop, hasLollipop)
            // Resetting to zero discards parallax offsets that a recycled holder built up for
            // another post.
            posterView.setParallaxTranslation(0f, 0f)
            if (!isSingleType) {
                val ownerId = VKAccountManager.getCurrent().getUid()
                // The button is offered only when the poster allows trying and the current account
                // is neither the post's owner nor its author.
                val showButton = item.getPoster().isTryAvailable() && item.getOwnerId() != ownerId && item.getAuthorId() != ownerId

                tryButtonDelegate.bindPosition(item.getPostId(), showButton)
            }
        }
    }

    override fun onRotation(roll: Float, pitch: Float) {
        super<RotationSensorListener>.onRotation(roll, pitch)
        // Unlike applyParallax, this adds to the current translation: roll 2 and pitch 1 starting
        // from (0, 0) give (-2, -1). Readings that are both zero are skipped.
        if (roll != 0.0f || pitch != 0.0f) {
            posterView.setParallaxTranslation(posterView.parallaxTranslationX - roll, posterView.parallaxTranslationY - pitch)
        }
    }

    override fun onVisibilityChanged(visible: Boolean) {
        if (visibleState == visible) {
            return
        }
        visibleState = visible
        if (!isSingleType) {
            tryButtonDelegate.setPromptVisible(visible)
        }
    }

    override fun onScrolled(dx: Int, dy: Int) {
        // The denominator is the list height plus the row height, so the mapped offset runs from
        // -1 when the row's bottom edge is at the list top to 1 when it is one row height below
        // the list bottom.
        val totalHeight = ((itemView.parent as? ViewGroup)?.height ?: 0) + itemView.height
        if (totalHeight == 0) return

        // Position of the item's bottom edge relative to the list, mapped to [-1, 1]
        val offset = (itemView.y + itemView.height) / totalHeight.toFloat() * 2 - 1
        // Example: a 1000 px list, a 500 px row and a row top at 250 give (750 / 1500) * 2 - 1 =
        // 0; moving from a previous 0 to 0.1 lowers translation Y by 0.175. Outside the range only
        // previousOffset is updated.
        if (offset in -0.6714286f..0.4714286f) {
            posterView.setParallaxTranslation(posterView.parallaxTranslationX, posterView.parallaxTranslationY - (offset - previousOffset) * 1.75f)
        }

        previousOffset = offset
    }

    /**
     * Sets the translation directly to the negated readings instead of adding to it.
     */
    override fun applyParallax(roll: Float, pitch: Float) {
        posterView.setParallaxTranslation(-roll, -pitch)
    }

    private companion object {
        private val hasLollipop: Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
    }
}
