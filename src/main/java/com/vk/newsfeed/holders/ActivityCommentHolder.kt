/*
 * Shows the first activity item of a post as a comment preview: the commenter's name and avatar,
 * looked up in the activity's owners map, and the comment text flattened to one line. bind and
 * onClick walk the same chain: the activity, then its items, then the first item as an
 * Activity.Comment. Either method stops quietly when a link in that chain is missing. Tapping the
 * content opens the comment thread when the comment has a non-empty parentsStack; otherwise it
 * opens the post scrolled to that comment.
 */
package com.vk.newsfeed.holders

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.vk.bridges.PostsBridgeProvider
import com.vk.dto.newsfeed.Activity
import com.vk.dto.newsfeed.entries.Post
import com.vk.emoji.Emoji
import com.vk.extensions.ViewExt
import com.vk.imageloader.view.VKCircleImageView
import com.vk.wall.thread.CommentThreadFragment
import com.dalsaza.lite.LinkParser
import com.dalsaza.lite.R
import com.dalsaza.lite.api.wall.LikesGetList

class ActivityCommentHolder(parent: ViewGroup) : BaseNewsEntryHolder<Post>(R.layout.newsfeed_activity_comment, parent), View.OnClickListener {
    private val contentLayout = ViewExt.findViewById<LinearLayout>(itemView, R.id.content)
    private val avatarView = ViewExt.findViewById<VKCircleImageView>(itemView, R.id.avatar)
    private val titleView = ViewExt.findViewById<TextView>(itemView, R.id.title)
    private val textView = ViewExt.findViewById<TextView>(itemView, R.id.text)

    init {
        contentLayout.setOnClickListener(this)
    }

    private fun openPost(context: Context, post: Post, comment: Activity.Comment) {
        PostsBridgeProvider.get().attachEntry(post).setRef(ref).scrollToComment(comment.id).open(context)
    }

    private fun openCommentThread(context: Context, post: Post, comment: Activity.Comment) {
        // The thread is rooted at the first entry of parentsStack when there is one, and otherwise
        // at the comment itself. For example, comment 30 with parentsStack [10, 20] roots the
        // thread at 10 and focuses 30.
        val commentId =
            if (comment.parentsStack?.firstOrNull() != null) comment.parentsStack!!.first()
            else comment.id
        CommentThreadFragment.Builder(post.ownerId, post.postId, 0)
            .setCommentId(commentId)
            .setFocusedCommentId(comment.id)
            .setCanComment(post.flags.has(2))
            .setCanShare(post.flags.has(1))
            .setCanModerate(post.flags.has(131072))
            .setLikesType(LikesGetList.Type.POST)
            .setShowPostLink(true)
            .open(context)
    }

    override fun bind(item: Post) {
        val activity = item.activity ?: return
        val notifies = activity.items ?: return
        if (notifies.isEmpty()) return
        // Only the first item is shown. If that item is not an Activity.Comment, the early returns
        // skip every assignment, so the views keep what they showed before.
        val comment = notifies.first() as? Activity.Comment ?: return
        val profiles = item.activity.owners
        val authorProfile = profiles?.get(comment.ownerId)
        titleView.text = authorProfile?.name ?: ""
        // Newlines become spaces and the result is trimmed, so the text reads as one line. A null
        // text becomes an empty string.
        val text = comment.text
                ?.replace('\n', ' ')
                ?.trim()
                ?.toString() ?: ""
        textView.text = Emoji.instance().replaceEmoji(LinkParser.parse(text))
        // A missing or empty photo clears the avatar, so a reused holder does not keep the
        // previous author's image.
        if (authorProfile?.photo?.isNotEmpty() == true) {
            avatarView.load(authorProfile.photo)
        } else {
            avatarView.clear()
        }
    }

    /**
     * Re-derives the comment from the bound item, because bind stores nothing. Any missing link
     * ends the click with no action.
     */
    override fun onClick(v: View?) {
        val post = item as Post
        val activity = post.activity ?: return
        val notifies = activity.items ?: return
        if (notifies.isEmpty()) return
        val comment = notifies.first() as? Activity.Comment ?: return
        if (comment.parentsStack?.isNotEmpty() == true) {
            openCommentThread(parent.context, post, comment)
        } else {
            openPost(parent.context, post, comment)
        }
    }
}
