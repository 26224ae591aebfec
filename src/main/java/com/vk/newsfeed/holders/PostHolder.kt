/*
 * Builds a post row in code. Each bind refills three parts: the author line, the text, and an
 * attachments container. All photos share a single previews row. Link, graffiti, document and
 * narrative attachments each get their own holder, in attachment order. Tracks go into a nested
 * playlist. A long tap opens a menu whose choices go to NewsfeedController. Edit and delete are
 * added only when the post's owner id equals the current account's uid.
 */
package com.vk.newsfeed.holders

import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.app.AlertDialog
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.PopupMenu
import android.widget.TextView
import com.dalsaza.lite.R
import com.dalsaza.lite.attachments.AudioAttachment
import com.dalsaza.lite.auth.VKAccountManager
import com.dalsaza.lite.attachments.DocumentAttachment
import com.dalsaza.lite.attachments.GraffitiAttachment
import com.dalsaza.lite.attachments.LinkAttachment
import com.dalsaza.lite.attachments.NarrativeAttachment
import com.dalsaza.lite.attachments.PhotoAttachment
import com.dalsaza.lite.data.PostInteract
import com.vk.dto.newsfeed.entries.NewsEntry
import com.vk.newsfeed.holders.attachments.AudioPlaylistAdapter
import com.vk.newsfeed.holders.attachments.BaseAttachmentHolder
import com.vk.newsfeed.holders.attachments.DocumentThumbnailHolder
import com.vk.newsfeed.holders.attachments.GraffitiHolder
import com.vk.newsfeed.holders.attachments.LinkHolder
import com.vk.newsfeed.holders.attachments.NarrativeHolder
import com.vk.newsfeed.holders.attachments.comments.ThumbsPreviewsHolder
import com.vk.dto.newsfeed.entries.Post
import com.vk.newsfeed.controllers.NewsfeedController

/**
 * A feed row: who posted over the text, then the post's attachments: its photos as a row of previews,
 * a row for each link, document, graffiti and narrative, and its tracks as a playlist.
 */
class PostHolder(parent: ViewGroup) : BaseNewsEntryHolder<NewsEntry>(LinearLayout(parent.context), parent) {
    private val author = TextView(parent.context)
    private val text = TextView(parent.context)
    private val attachments = LinearLayout(parent.context).apply { orientation = LinearLayout.VERTICAL }

    init {
        (itemView as LinearLayout).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(32, 24, 32, 24)
            addView(author)
            addView(text)
            addView(attachments)
            setOnLongClickListener { showMenu(); true }
        }
    }

    /** The post's actions: hide it from the feed; the user's own posts also edit the text or delete. */
    private fun showMenu() {
        // Rows whose entry is not a Post open no menu.
        val post = newsEntry as? Post ?: return
        val own = post.ownerId == VKAccountManager.getCurrent().uid
        PopupMenu(itemView.context, itemView).apply {
            menu.add(0, 0, 0, R.string.hide)
            if (own) menu.add(0, 1, 1, R.string.post_preview_edit)
            // Item ids 0, 1 and 2 map to the when branches below. The else branch, delete, can
            // only be reached when id 2 was added, which is only for the user's own posts.
            if (own) menu.add(0, 2, 2, R.string.post_preview_delete)
            setOnMenuItemClickListener { item ->
                when (item.itemId) {
                    // Passes the post's own owner and post ids. LatestNewsHolder, by contrast,
                    // passes zeros for its block.
                    0 -> NewsfeedController.hide(post, post.ownerId, post.postId)
                    1 -> editText(post)
                    else -> NewsfeedController.delete(post)
                }
                true
            }
        }.show()
    }

    private fun editText(post: Post) {
        // The field starts with the current text. Its content is read only when OK is pressed.
        // Cancel closes the dialog and saves nothing.
        val field = EditText(itemView.context).apply { setText(post.text) }
        AlertDialog.Builder(itemView.context).setView(field)
            .setPositiveButton(android.R.string.ok) { _, _ -> NewsfeedController.editText(itemView.context, post, field.text.toString()) }
            .setNegativeButton(android.R.string.cancel, null).show()
    }

    override fun bind(item: NewsEntry) {
        when (item) {
            is Post -> {
                // The publisher is preferred over the owner, the same choice HeaderPrefetchHelper
                // makes for the photo. The name is empty when neither is set.
                author.text = (item.publisher ?: item.owner)?.name ?: ""
                text.text = item.text
                // Recycled rows keep the previous post's attachment views, so they are removed
                // before the new ones are added.
                attachments.removeAllViews()
                // One PostInteract per bind is shared by every attachment row and by link
                // attachments. It carries this row's ref, which is null until the list sets it.
                val interact = PostInteract(ref, item.ownerId, item.postId, null)
                val all = item.attachments.orEmpty()
                val photos = all.filterIsInstance<PhotoAttachment>()
                // All photos go into one row above the other attachments, whatever their position
                // in the list. For example, [link, photo, photo] shows the previews row first,
                // then the link.
                if (photos.isNotEmpty()) attachments.addView(ThumbsPreviewsHolder(attachments).also { it.bind(photos) }.itemView)
                for (a in all) {
                    // Kinds not listed here, including photos and audio, are skipped by continue.
                    // Photos and audio are shown as separate rows instead.
                    val holder: BaseAttachmentHolder = when (a) {
                        is LinkAttachment -> LinkHolder(attachments).also { a.postInteract = interact }
                        is GraffitiAttachment -> GraffitiHolder(attachments)
                        is DocumentAttachment -> DocumentThumbnailHolder(attachments)
                        is NarrativeAttachment -> NarrativeHolder(attachments)
                        else -> continue
                    }
                    // Sets the holder's attachment and postInteract before its bind(entry) runs,
                    // so the holder can read them.
                    attachments.addView(holder.also { it.bind(item, a, interact) }.itemView)
                }
                val tracks = all.filterIsInstance<AudioAttachment>().map { it.track }
                // A new nested list and adapter are created on every bind. Each adapter gets its
                // own default PlayerModelImpl.
                if (tracks.isNotEmpty()) attachments.addView(RecyclerView(itemView.context).apply {
                    layoutManager = LinearLayoutManager(context)
                    adapter = AudioPlaylistAdapter(tracks)
                })
            }
        }
    }
}
