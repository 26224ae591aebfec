/*
 * A list row made of one padded text prompt. A tap on it goes to the presenter's onPostClick, and
 * the view calls from the presenter hide or show the whole row.
 */
package com.vk.newsfeed.items.posting.item

import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.dalsaza.lite.R
import com.vk.extensions.ViewExt

/**
 * The "write a post" row: a prompt that hands taps to its presenter.
 */
class PostingItemHolder(parent: ViewGroup, private val presenter: PostingItemPresenter) :
    RecyclerView.ViewHolder(TextView(parent.context)), PostingItemContracts.PostingItemView, View.OnClickListener {

    init {
        // The holder was built around a TextView, so this cast holds.
        val prompt = itemView as TextView
        prompt.setText(R.string.newsfeed_write_post)
        prompt.setPadding(32, 32, 32, 32)
        prompt.setOnClickListener(this)
    }

    override fun onClick(v: View?) = presenter.onPostClick()

    override fun hideContent() = ViewExt.setVisible(itemView, false)

    override fun showContent() = ViewExt.setVisible(itemView, true)
}
