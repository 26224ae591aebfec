package com.vk.attachpicker.base

import android.view.ViewGroup
import com.vk.core.serialize.Serializer

/**
 * Makes the rows of a picker list; [type] 1 is the extra header row.
 */
interface ViewHolderCreatorProvider<T : Serializer.StreamParcelable, VH> {
    fun createViewHolder(parent: ViewGroup?, type: Int, selection: StreamParcelableSelection<T>): VH
}
