package com.vk.attachpicker.adapter

import android.support.v7.widget.RecyclerView
import com.vk.attachpicker.widget.OnItemClickListener

/**
 * An adapter whose rows, once wrapped, tell [listener] of their taps.
 */
abstract class OnItemClickAdapter<VH : RecyclerView.ViewHolder>(private val listener: OnItemClickListener?) : RecyclerView.Adapter<VH>() {

    /** Hands the row's taps to the listener; the same holder comes back. */
    fun <H : VH> wrapHolder(holder: H): H {
        listener?.let { l -> holder.itemView.setOnClickListener { l.onItemClick(it, holder.adapterPosition) } }
        return holder
    }
}
