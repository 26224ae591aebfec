package com.vk.attachpicker.base

import android.support.v7.widget.RecyclerView
import android.view.ViewGroup
import com.vk.core.serialize.Serializer
import com.vk.lists.HeaderAdapter

/**
 * The extra header row of a picker list; the list's own creator makes it as view type 1.
 */
class AttachPickerHeader<T : Serializer.StreamParcelable>(private val creator: ViewHolderCreatorProvider<T, *>) : HeaderAdapter.Header {
    override fun createViewHolder(parent: ViewGroup): RecyclerView.ViewHolder =
            creator.createViewHolder(parent, 1, StreamParcelableSelection()) as RecyclerView.ViewHolder
}
