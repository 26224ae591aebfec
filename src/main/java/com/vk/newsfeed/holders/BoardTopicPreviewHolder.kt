/*
 * Renders a board-topic post as a preview row: a fixed themed comment icon, the post's title and a
 * static footer pointing to all comments. Tapping anywhere on the row opens the topic.
 */
package com.vk.newsfeed.holders

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.vk.common.links.BoardLinks
import com.vk.dto.newsfeed.entries.Post
import com.vk.extensions.ImageViewExt
import com.vk.extensions.ViewExt
import com.dalsaza.lite.R

class BoardTopicPreviewHolder(parent: ViewGroup) : BaseNewsEntryHolder<Post>(R.layout.board_topic_preview, parent), View.OnClickListener {
    private val imageView = ViewExt.findViewById<ImageView>(itemView, R.id.ic_topic)
    private val titleView = ViewExt.findViewById<TextView>(itemView, R.id.title)
    private val footerView = ViewExt.findViewById<TextView>(itemView, R.id.thread_footer)

    init {
        // The background, icon and footer do not depend on the item, so they are set once here and
        // bind only updates the title.
        ViewExt.setThemedBackground(imageView, R.drawable.ui_rounded_bg_accent_40dp, R.attr.attach_picker_tab_inactive_background)
        ImageViewExt.setThemedImage(imageView, R.drawable.ic_comment_24, R.attr.attach_picker_tab_inactive_icon)
        footerView.text = getString(R.string.board_topic_preview_all_comments)
        itemView.setOnClickListener(this)
    }

    override fun bind(item: Post) {
        titleView.text = item.title
    }

    override fun onClick(v: View?) {
        // ownerId goes through Math.abs, so a post with ownerId -42 opens topic postId in board
        // 42.
        BoardLinks.openTopic(parent.context, Math.abs(item.ownerId), item.postId, 0, null)
    }
}
