/*
 * Shows one comment preview under a news entry: the author and avatar, the text with a summary of
 * its attachments, the time, and the entry's like count. bindDisplayItem takes the CommentPreview
 * out of a Post, Photos or Videos entry and stores it in a field. bind then draws from that field,
 * and with no preview stored it updates only the like line. On a tap, the avatar opens the owner's
 * profile. Topic and market posts open their own screens, and every other entry opens its comments
 * scrolled to the previewed comment.
 */
package com.vk.newsfeed.holders

import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.vk.bridges.PostsBridgeProvider
import com.vk.common.links.BoardLinks
import com.vk.core.ui.themes.VKThemeHelper
import com.vk.core.util.TimeUtils
import com.vk.dto.newsfeed.CommentPreview
import com.vk.dto.newsfeed.Likable
import com.vk.dto.newsfeed.entries.NewsEntry
import com.vk.dto.newsfeed.entries.Photos
import com.vk.dto.newsfeed.entries.Post
import com.vk.dto.newsfeed.entries.Videos
import com.vk.emoji.Emoji
import com.vk.extensions.ViewExt
import com.vk.imageloader.view.VKCircleImageView
import com.vk.profile.ui.BaseProfileFragment.ProfileOpener
import com.dalsaza.lite.LinkParser
import com.dalsaza.lite.R
import com.dalsaza.lite.attachments.AttachmentUtils
import com.dalsaza.lite.attachments.MarketAttachment
import com.dalsaza.lite.fragments.market.GoodFragment
import com.dalsaza.lite.ui.posts.PostDisplayItem

class CommentPreviewHolder(parent: ViewGroup) : BaseNewsEntryHolder<NewsEntry>(R.layout.news_entry_footer_comment, parent), View.OnClickListener {
    private val likesView = ViewExt.findViewById<TextView>(itemView, R.id.comment_likes_status)
    private val avatarView = ViewExt.findViewById<VKCircleImageView>(itemView, R.id.news_entry_comment_avatar2)
    private val authorView = ViewExt.findViewById<TextView>(itemView, R.id.comment_author)
    private val textView = ViewExt.findViewById<TextView>(itemView, R.id.comment_text)
    private val timeView = ViewExt.findViewById<TextView>(itemView, R.id.comment_time)
    /**
     * Set only in bindDisplayItem. It is null for any entry other than Post, Photos or Videos,
     * which makes bind skip the preview and makes onClick do nothing.
     */
    private var commentPreview: CommentPreview? = null
    /**
     * One builder is reused for every bind and is cleared first in bindPreview, so text from the
     * previous item does not carry over. textView receives this same instance.
     */
    private val textBuilder = SpannableStringBuilder()

    init {
        avatarView.setOnClickListener(this)
        itemView.setOnClickListener(this)
    }

    private fun bindPreview(commentPreview: CommentPreview) {
        textBuilder.clear()
        if (commentPreview.text.isNotEmpty()) {
            textBuilder.append(Emoji.instance().replaceEmoji(LinkParser.parse(commentPreview.text)))
        }
        if (commentPreview.attachments?.isNotEmpty() == true) {
            // A newline goes between the text and the attachment summary only when there is text,
            // so an attachments-only comment does not start with a blank line.
            if (textBuilder.isNotEmpty()) {
                textBuilder.append("\n")
            }
            val start = textBuilder.length
            textBuilder.append(AttachmentUtils.describeAttachments(commentPreview.attachments))
            val end = textBuilder.length
            // The span covers only the appended summary. For example, text "hi" plus the newline
            // puts the summary from index 3 to the end, coloured with the theme's link colour.
            textBuilder.setSpan(ForegroundColorSpan(VKThemeHelper.resolveColor(R.attr.text_link)), start, end, 0)
        }
        textView.text = textBuilder
        // The text view is hidden when neither the text nor the attachments produced anything.
        ViewExt.setVisible(textView, textBuilder.isNotEmpty())
        // Official comments use a fixed label and a bundled icon instead of owner data.
        if (commentPreview.isOfficial) {
            authorView.text = getString(R.string.profile_official)
            avatarView.loadResource(R.drawable.ic_vk_official)
        } else {
            authorView.text = commentPreview.owner?.fullName
            avatarView.load(commentPreview.owner?.photo)
        }
        timeView.text = TimeUtils.formatDate(commentPreview.time, resources)
    }

    override fun bind(item: NewsEntry) {
        commentPreview?.let { bindPreview(it) }
        // Entries that are not Likable count as 0 likes.
        val likesCount = (item as? Likable)?.likesCount ?: 0
        // Counts of 0 and 1 both show the plain like string. A count of 2 or more uses the plural
        // resource with the number, for example 5 gives the plural form for 5.
        likesView.text = if (likesCount > 1) {
            getQuantityString(R.plurals.like_per_number, likesCount, likesCount)
        } else {
            getString(R.string.like)
        }
    }

    override fun bindDisplayItem(displayItem: PostDisplayItem) {
        // The preview is stored before super.bindDisplayItem runs, so any bind that it triggers
        // sees this entry's preview.
        commentPreview = when (displayItem.entry) {
            is Post -> (displayItem.entry as Post).commentPreview
            is Photos -> (displayItem.entry as Photos).commentPreview
            is Videos -> (displayItem.entry as Videos).commentPreview
            else -> null
        }
        super.bindDisplayItem(displayItem)
    }

    override fun onClick(v: View?) {
        val commentPreview = commentPreview ?: return
        val entry = item
        // An avatar tap opens the owner's profile, or does nothing if the owner is null. Every
        // other tap falls through to the entry checks below.
        if (v == avatarView) {
            val profile = commentPreview.owner ?: return
            ProfileOpener(profile.uid).open(parent.context)
        } else if (entry is Post) {
            // postType picks the screen. "topic" opens the board topic with the owner id made
            // positive, and "market" opens the good by owner and post id. Any other type opens the
            // comments scrolled to the previewed comment.
            when ((entry as? Post)?.postType) {
                "topic" -> {
                    val post = entry as? Post
                    BoardLinks.openTopic(parent.context, Math.abs(post?.ownerId ?: 0), post?.postId ?: 0, 0, null)
                }
                "market" -> {
                    val post: Post = entry as Post
                    GoodFragment.Builder(MarketAttachment.defaultSource(), post.ownerId, post.postId).open(parent.context)
                }
                else -> {
                    PostsBridgeProvider.get().attachEntry(entry).openComments().scrollToComment(commentPreview.id).open(parent.context)
                }
            }
        } else {
            // Photos, Videos and other non-post entries open their comments scrolled to the
            // preview, the same as the default post case.
            PostsBridgeProvider.get().attachEntry(entry).openComments().scrollToComment(commentPreview.id).open(parent.context)
        }
    }
}
