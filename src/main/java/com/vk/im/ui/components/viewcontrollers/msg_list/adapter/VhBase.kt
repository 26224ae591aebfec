package com.vk.im.ui.components.viewcontrollers.msg_list.adapter

import android.support.v7.widget.RecyclerView
import android.util.SparseIntArray
import android.view.View
import com.vk.im.engine.models.ProfilesSimpleInfo
import com.vk.im.ui.components.viewcontrollers.msg_list.entry.AdapterEntry

/** A row of the message list. */
abstract class VhBase(itemView: View) : RecyclerView.ViewHolder(itemView) {
    abstract fun bind(bindArgs: VhBindArgs)
}

/** What a row is bound with: its entry and what the list shares. */
class VhBindArgs(
    @JvmField var entry: AdapterEntry? = null,
    @JvmField var callback: MsgListAdapterCallback? = null,
    @JvmField var members: ProfilesSimpleInfo = ProfilesSimpleInfo(),
    @JvmField var isSelected: Boolean = false,
    @JvmField var uploadProgress: SparseIntArray = SparseIntArray(),
    @JvmField var uploadTotal: SparseIntArray = SparseIntArray()
)
