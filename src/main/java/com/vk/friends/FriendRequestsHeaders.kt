/*
 * Supplies the extra rows of FriendRequestsAdapter, each reading its state from the adapter or
 * from a field the fragment sets. Visibility follows that state: the counter shows while
 * totalCount is positive, the show-more button while fewer requests are loaded than exist, and the
 * recommendations while any users are set.
 */
package com.vk.friends

import android.content.Context
import android.view.View
import android.widget.Button
import android.widget.TextView
import com.dalsaza.lite.R
import com.dalsaza.lite.RequestUserProfile
import com.vk.common.widget.HeaderCardAdapter

/** The list's title. */
class TitleHeader(private val adapter: FriendRequestsAdapter) : HeaderCardAdapter.Header() {
    override fun createView(context: Context): View = TextView(context).apply { setText(R.string.friends_requests) }
}

/** How many requests there are; hidden while there are none. */
class CountersHeader(private val adapter: FriendRequestsAdapter) : HeaderCardAdapter.Header() {
    override fun isVisible() = adapter.totalCount > 0

    override fun createView(context: Context): View = TextView(context)

    /**
     * The count is both the plural selector and the format argument, so 3 picks the form for 3 and
     * prints 3.
     */
    override fun bind(view: View) {
        (view as TextView).text = view.resources.getQuantityString(R.plurals.friends_requests_count, adapter.totalCount, adapter.totalCount)
    }
}

/** People the user may know, below the requests. */
class RecommendationsHeader(private val adapter: FriendRequestsAdapter) : HeaderCardAdapter.Header() {
    var users: List<RequestUserProfile> = emptyList()

    override fun isVisible() = users.isNotEmpty()

    override fun isBottom() = true

    override fun createView(context: Context): View = TextView(context)

    /**
     * Names are joined with the default comma separator; a null full name adds an empty entry.
     */
    override fun bind(view: View) {
        (view as TextView).text = view.context.getString(R.string.friends_recommendations, users.joinToString { it.fullName ?: "" })
    }
}

/** Loads the next page of requests while not all are shown. */
class ShowMoreHeader(private val adapter: FriendRequestsAdapter) : HeaderCardAdapter.Header() {
    var onClick: (() -> Unit)? = null

    override fun isVisible() = adapter.loadedCount < adapter.totalCount

    override fun isBottom() = true

    /**
     * The listener reads onClick at click time, so a callback set after the view exists still
     * runs; with none set, a click does nothing.
     */
    override fun createView(context: Context): View = Button(context).apply {
        setText(R.string.friends_show_more)
        setOnClickListener { onClick?.invoke() }
    }
}
