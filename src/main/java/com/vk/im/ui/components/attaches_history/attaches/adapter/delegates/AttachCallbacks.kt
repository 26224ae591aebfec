/*
 * Routes clicks on audio and doc rows to the callback held by the list's view type delegate. A
 * listener is bound to one holder and one item, and it looks up the delegate only at click time.
 */
package com.vk.im.ui.components.attaches_history.attaches.adapter.delegates

import android.support.v7.widget.RecyclerView
import android.view.View
import com.vk.im.engine.models.attaches.AttachDoc
import com.vk.im.ui.components.attaches_history.attaches.model.audio.AudioAttachListItem
import com.vk.im.ui.views.adapter.DelegateAdapter

interface AudioAttachCallback {
    fun onAudioClick(item: AudioAttachListItem, position: Int)
}

interface DocAttachCallback {
    fun onDocClick(doc: AttachDoc, position: Int)
}

/** The delegate of kind [T] of the list that shows [row]. */
internal inline fun <reified T> delegateOf(row: View): T? =
    ((row.parent as? RecyclerView)?.adapter as? DelegateAdapter)?.delegates?.filterIsInstance<T>()?.firstOrNull()

/** A row click: to the delegate's callback, with the row's position. */
class AudioAttachClickListener(private val holder: AudioAttachViewTypeDelegate.AudioAttachViewHolder, private val item: AudioAttachListItem) :
    View.OnClickListener {
    override fun onClick(v: View?) {
        // The click is dropped when the row is detached, the adapter is not a DelegateAdapter, no
        // delegate of that type exists, or its callback is null. adapterPosition is passed on
        // unchecked.
        delegateOf<AudioAttachViewTypeDelegate>(holder.itemView)?.callback?.onAudioClick(item, holder.adapterPosition)
    }
}

class DocAttachClickListener(private val holder: DocAttachViewTypeDelegate.DocAttachViewHolder, private val doc: AttachDoc) : View.OnClickListener {
    override fun onClick(v: View?) {
        delegateOf<DocAttachViewTypeDelegate>(holder.itemView)?.callback?.onDocClick(doc, holder.adapterPosition)
    }
}
