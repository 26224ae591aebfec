package com.vk.im.ui.components.viewcontrollers.msg_list.adapter.msgparts.common

import android.content.Context
import android.util.SparseIntArray
import android.view.View
import com.vk.im.engine.models.attaches.Attach
import com.vk.im.engine.models.messages.Msg
import com.vk.im.engine.models.messages.NestedMsg
import com.vk.im.engine.models.messages.WithUserContent
import com.vk.im.ui.R
import com.vk.im.ui.components.viewcontrollers.msg_list.adapter.MsgListAdapterCallback
import com.vk.im.ui.views.FrescoImageView
import com.vk.im.ui.views.image_zhukov.ZhukovViewHolder

/** A cell of a photo/video grid. */
abstract class BaseViewHolder(itemView: View) : ZhukovViewHolder(itemView) {
    abstract fun bind(msg: Msg, nestedMsg: NestedMsg?, attach: Attach, uploadProgress: SparseIntArray?, uploadTotal: SparseIntArray?,
                      callback: MsgListAdapterCallback?)
}

/**
 * Rounds a grid cell's image: big corners where the cell meets the message's outer edge, small
 * ones inside the grid or in a forwarded message.
 */
class CornersHelper(context: Context) {
    private val small = context.resources.getDimensionPixelSize(R.dimen.vkim_msg_corner_small)
    private val big = context.resources.getDimensionPixelSize(R.dimen.vkim_msg_corner_big)

    fun apply(holder: ZhukovViewHolder, nestedMsg: NestedMsg?, msg: WithUserContent, isStart: Boolean, isEnd: Boolean, isTop: Boolean, isBottom: Boolean) {
        val image = holder.itemView.findViewById<FrescoImageView>(R.id.image) ?: return
        val outer = (isStart || isEnd) && (isTop || isBottom)
        image.setCornerRadius(if (nestedMsg == null && outer && msg.text.isEmpty()) big else small)
    }
}
