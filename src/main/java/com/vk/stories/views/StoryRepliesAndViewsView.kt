/*
 * Shows a story's views count and replies count in a row, inflated once from a layout in the init
 * block. Each bind call recomputes all text, visibility, padding and width from the container and
 * entry, so the result does not depend on earlier binds. The container's isMine decides between
 * two sets of rules. For the owner, views and replies can both show. For other viewers only the
 * replies part is used, and it is shown only while replies are enabled.
 */
package com.vk.stories.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView

import com.dalsaza.lite.R
import com.vk.core.util.Screen
import com.vk.core.util.StringUtils
import com.vk.dto.stories.model.StoriesContainer
import com.vk.dto.stories.model.StoryEntry
import com.vk.stories.StoriesController
import com.vk.stories.util.StoriesUtil

class StoryRepliesAndViewsView : FrameLayout {

    /**
     * Wrapper whose padding and width bind changes; its layout params are changed in place and
     * assigned back at the end of bind.
     */
    private val repliesWrap: View
    private val repliesCountView: TextView
    private val viewsCountView: TextView
    private val newRepliesBadge: View

    constructor(context: Context?) : super(context)

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context?, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle)

    init {
        LayoutInflater.from(context).inflate(R.layout.stories_replies_and_views_view, this)
        repliesWrap = findViewById(R.id.viewers_replies_wrap)
        repliesCountView = findViewById(R.id.replies_count)
        viewsCountView = findViewById(R.id.views_count)
        newRepliesBadge = findViewById(R.id.new_replies_badge)
    }

    /**
     * A null entry returns at once, so whatever the previous bind set stays on screen.
     */
    fun bind(storyContainer: StoriesContainer, storyEntry: StoryEntry?) {
        if (storyEntry == null) {
            return
        }

        val layoutParams = repliesWrap.layoutParams

        // Adds replies known only on the device to the server count, for example 2 local plus 5
        // from the entry gives 7; while replies are disabled it is 0, which hides or empties the
        // replies parts below.
        val advRepliesCount = if (StoriesController.isRepliesEnabled()) {
            StoriesController.getLocalRepliesCount(storyEntry.ownerId, storyEntry.id) + storyEntry.repliesCount
        } else {
            0
        }

        if (storyContainer.isMine()) {
            // With zero views the text is emptied and the view is GONE, so it takes no room in the
            // row.
            viewsCountView.text = if (storyEntry.viewsCount > 0) StoriesUtil.formatCount(storyEntry.viewsCount) else ""
            viewsCountView.visibility = if (storyEntry.viewsCount == 0) View.GONE else View.VISIBLE

            (viewsCountView.layoutParams as ViewGroup.MarginLayoutParams).also { params ->
                params.marginStart =
                    if ((storyEntry.repliesAllowed || storyContainer.canSeeReplies())
                        && (advRepliesCount != 0 || storyContainer.showsEmptyReplies())) {
                        Screen.dp(8)
                    } else {
                        0
                    }
                viewsCountView.layoutParams = params
            }

            repliesWrap.setPaddingRelative(Screen.dp(12), 0, Screen.dp(16), 0)

            // INVISIBLE rather than GONE keeps the badge's space, so the row does not shift when
            // new replies arrive.
            newRepliesBadge.visibility = if (storyEntry.newRepliesCount > 0) View.VISIBLE else View.INVISIBLE

            repliesCountView.text = if (advRepliesCount > 0) StoriesUtil.formatCount(advRepliesCount) else ""
            repliesCountView.visibility =
                if ((storyEntry.repliesAllowed || storyContainer.canSeeReplies())
                    && (advRepliesCount > 0 || storyContainer.showsEmptyReplies())) {
                    View.VISIBLE
                } else {
                    View.GONE
                }

            // Hides the whole view when both counts are zero; the block below may turn it back on,
            // so this must run before that check.
            visibility = if (advRepliesCount == 0 && storyEntry.viewsCount == 0) {
                View.GONE
            } else {
                View.VISIBLE
            }
            layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT

            // Special case of no replies and no views on a story that allows replies and whose
            // container shows empty replies: the view stays visible as a fixed 48dp wide part with
            // empty text and no end padding.
            if (storyContainer.showsEmptyReplies() && storyEntry.repliesAllowed && advRepliesCount == 0 && storyEntry.viewsCount == 0) {
                visibility = View.VISIBLE
                repliesCountView.visibility = View.VISIBLE
                repliesCountView.text = ""
                repliesWrap.setPaddingRelative(Screen.dp(12), 0, 0, 0)
                layoutParams.width = Screen.dp(48)
            }
        } else {
            // For stories of others, views are never shown and the replies part is always VISIBLE
            // inside this view; whether the whole view shows is decided at the end of this branch.
            newRepliesBadge.visibility = if (storyEntry.newRepliesCount > 0) View.VISIBLE else View.INVISIBLE

            viewsCountView.visibility = View.GONE

            repliesCountView.visibility = View.VISIBLE

            if (advRepliesCount > 0) {
                // This branch formats with StringUtils.formatNumber, while the owner branch uses
                // StoriesUtil.formatCount.
                repliesCountView.text = StringUtils.formatNumber(advRepliesCount)
                repliesWrap.setPaddingRelative(Screen.dp(12), 0, Screen.dp(16), 0)
                layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT
            } else {
                repliesCountView.text = ""
                // With no replies the part has a fixed 48dp width, empty text and no end padding,
                // the same sizing as the owner's empty case.
                repliesWrap.setPaddingRelative(Screen.dp(12), 0, 0, 0)
                layoutParams.width = Screen.dp(48)
            }

            // Visible only while replies are enabled and there is something to show or replies are
            // allowed; for example, 0 replies on a story that does not allow them hides it.
            visibility = if (!StoriesController.isRepliesEnabled()) {
                View.GONE
            } else {
                if (advRepliesCount > 0 || storyEntry.repliesAllowed) {
                    View.VISIBLE
                } else {
                    View.GONE
                }
            }
        }

        // Assigning the params back makes the view lay itself out again with the new width.
        repliesWrap.layoutParams = layoutParams
    }

}
