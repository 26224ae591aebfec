/*
 * Shows each Target in authors as a padded TextView with its name; assigning authors redraws the
 * whole list. Each AuthorHolder keeps the Target it was last bound to in item, which outside code
 * can read but only bind sets. At creation the holder gives itself and the listener to a single
 * AuthorClickListener.
 */
package com.vk.newsfeed.posting.viewpresenter.header

import android.support.v7.widget.RecyclerView
import android.view.ViewGroup
import android.widget.TextView
import com.vk.sharing.target.Target

/**
 * The editor's "post as" choice: the user's own wall, then each community the user posts in.
 */
class PostingAuthorsAdapter(private val listener: OnAuthorSelectListener) : RecyclerView.Adapter<PostingAuthorsAdapter.AuthorHolder>() {

    /**
     * Keeps the caller's list without copying, so changes to it need a new assignment to redraw.
     */
    var authors: List<Target> = emptyList()
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    override fun getItemCount() = authors.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = AuthorHolder(parent, listener)

    override fun onBindViewHolder(holder: AuthorHolder, position: Int) = holder.bind(authors[position])

    class AuthorHolder(parent: ViewGroup, listener: OnAuthorSelectListener) : RecyclerView.ViewHolder(TextView(parent.context)) {
        var item: Target? = null
            private set

        init {
            itemView.setPadding(24, 16, 24, 16)
            itemView.setOnClickListener(AuthorClickListener(this, listener))
        }

        fun bind(target: Target) {
            item = target
            (itemView as TextView).text = target.name
        }
    }
}
