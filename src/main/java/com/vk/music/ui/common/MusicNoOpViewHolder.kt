/*
 * Holder for static rows whose content does not depend on the bound item. bindItem ignores its
 * argument, and the second constructor inflates the layout with parent as the parent but does not
 * attach it.
 */
package com.vk.music.ui.common

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

open class MusicNoOpViewHolder : MusicViewHolder<Any> {

    constructor(itemView: View) : super(itemView)

    constructor(layoutId: Int,
                parent: ViewGroup) : this(
            LayoutInflater.from(parent.context).inflate(layoutId, parent, false))

    override fun bindItem(item: Any) {
        // do nothing
    }
}
