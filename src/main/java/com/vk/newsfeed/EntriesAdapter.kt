package com.vk.newsfeed

import android.support.v7.widget.RecyclerView
import android.view.ViewGroup
import com.vk.dto.newsfeed.Activity
import com.vk.dto.newsfeed.entries.LatestNews
import com.vk.dto.newsfeed.entries.NewsEntry
import com.dalsaza.lite.ui.posts.PostDisplayItem
import com.vk.dto.newsfeed.entries.ProfilesRecommendations
import com.vk.dto.newsfeed.entries.ShitAttachment
import com.vk.newsfeed.holders.ActivityCommentHolder
import com.vk.newsfeed.holders.AdEntryHolder
import com.vk.newsfeed.holders.BaseNewsEntryHolder
import com.vk.newsfeed.holders.BoardTopicPreviewHolder
import com.vk.newsfeed.holders.CommentPreviewHolder
import com.vk.newsfeed.holders.LatestNewsHolder
import com.vk.newsfeed.holders.PostHolder
import com.vk.newsfeed.holders.ProfilesRecommendationsHolder
import com.vk.newsfeed.holders.a.PosterHolder
import com.vk.dto.newsfeed.entries.Post

/**
 * The rows of an entries list: the [header] row first when there is one (the "write a post" item
 * …), then the rows of each entry: a poster post as a poster, a board topic as its preview, an ad,
 * a block of recommended people, a latest-news block, any other entry as a post; a post that friends commented on is
 * followed by the first comment, an entry with a comment preview by that comment.
 */
class EntriesAdapter(private val header: ((ViewGroup) -> RecyclerView.ViewHolder)?) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /** Where the list's screen was opened from. */
    var ref: String? = null

    var entries: List<NewsEntry> = emptyList()
        set(value) {
            field = ArrayList(value)
            rows = value.flatMap { rowsOf(it) }
            notifyDataSetChanged()
        }

    private var rows: List<Pair<NewsEntry, Int>> = emptyList()

    private fun rowsOf(entry: NewsEntry): List<Pair<NewsEntry, Int>> {
        when (entry) {
            is ShitAttachment -> return listOf(entry to TYPE_AD)
            is ProfilesRecommendations -> return listOf(entry to TYPE_RECOMMENDATIONS)
            is LatestNews -> return listOf(entry to TYPE_LATEST_NEWS)
        }
        val post = entry as? Post ?: return listOf(entry to TYPE_ENTRY)
        val main = when {
            post.poster != null -> TYPE_POSTER
            post.postType == "topic" -> TYPE_BOARD_TOPIC
            else -> TYPE_ENTRY
        }
        val rows = mutableListOf(entry to main)
        if (post.activity?.items?.firstOrNull() is Activity.Comment) rows.add(entry to TYPE_ACTIVITY_COMMENT)
        if (post.commentPreview != null) rows.add(entry to TYPE_COMMENT_PREVIEW)
        return rows
    }

    private val offset get() = if (header != null) 1 else 0

    override fun getItemCount() = rows.size + offset

    override fun getItemViewType(position: Int) = if (position < offset) TYPE_HEADER else rows[position - offset].second

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        when (viewType) {
            TYPE_HEADER -> header!!(parent)
            TYPE_POSTER -> PosterHolder(parent)
            TYPE_BOARD_TOPIC -> BoardTopicPreviewHolder(parent)
            TYPE_ACTIVITY_COMMENT -> ActivityCommentHolder(parent)
            TYPE_AD -> AdEntryHolder(parent)
            TYPE_RECOMMENDATIONS -> ProfilesRecommendationsHolder(parent)
            TYPE_COMMENT_PREVIEW -> CommentPreviewHolder(parent)
            TYPE_LATEST_NEWS -> LatestNewsHolder(parent)
            else -> PostHolder(parent)
        }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is BaseNewsEntryHolder<*>) {
            holder.ref = ref
            holder.bindDisplayItem(PostDisplayItem(rows[position - offset].first))
        }
    }

    companion object {
        const val TYPE_HEADER = 0
        const val TYPE_ENTRY = 1
        const val TYPE_POSTER = 2
        const val TYPE_BOARD_TOPIC = 3
        const val TYPE_ACTIVITY_COMMENT = 4
        const val TYPE_AD = 5
        const val TYPE_RECOMMENDATIONS = 6
        const val TYPE_COMMENT_PREVIEW = 7
        const val TYPE_LATEST_NEWS = 8
    }
}
