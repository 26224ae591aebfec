/*
 * Base for decorator holders that share another holder's item view. Bind and lifecycle calls go to
 * the delegate first; super.bind then lets the subclass bind its own part.
 */
package com.vk.music.ui.common

abstract class MusicDelegateViewHolder<T>(private val delegate: MusicViewHolder<T>) : MusicViewHolder<T>(delegate.itemView) {

    override fun bind(item: T, position: Int) {
        delegate.bind(item, position)
        super.bind(item, position)
    }

    override fun onAttached() {
        delegate.onAttached()
    }

    override fun onDetached() {
        delegate.onDetached()
    }

    override fun onRecycled() {
        delegate.onRecycled()
    }

}
