/*
 * Shows one story author as a name and photo in a list row and passes row taps to an optional
 * callback.
 */
package com.vk.stories.a

import android.view.ViewGroup
import android.widget.TextView
import com.vk.extensions.findView
import com.vk.imageloader.view.VKImageView
import com.dalsaza.lite.R
import com.dalsaza.lite.ui.holder.RecyclerHolder

class AuthorHolder(parent: ViewGroup, onAuthorClickListener: ((AuthorItem) -> Unit)?) : RecyclerHolder<AuthorItem>(R.layout.story_author_item, parent) {
    private val photo: VKImageView = itemView.findView(R.id.photo)
    private val nameView: TextView = itemView.findView(R.id.name)

    init {
        itemView.setOnClickListener {
            // Reads item when the tap happens, so a reused holder passes the author it was last
            // bound to.
            onAuthorClickListener?.invoke(item)
        }
    }

    override fun bindItem(item: AuthorItem?) {
        nameView.text = item?.name
        photo.loadPhoto(item?.avatar)
    }
}
