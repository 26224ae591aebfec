package com.vk.feedlikes.viewholders

import android.support.v7.widget.RecyclerView
import android.view.ViewGroup
import android.widget.TextView
import com.dalsaza.lite.R

/**
 * The liked-posts feed's top row: a tap opens the liked photos.
 */
class PhotosLikeHeaderBlockViewHolder(parent: ViewGroup) : RecyclerView.ViewHolder(TextView(parent.context)) {
    init {
        (itemView as TextView).setText(R.string.feed_likes_photos)
        itemView.setPadding(32, 32, 32, 32)
        val action = OpenPhotoListAction(this)
        itemView.setOnClickListener { action.openPhotoList(it) }
    }
}
