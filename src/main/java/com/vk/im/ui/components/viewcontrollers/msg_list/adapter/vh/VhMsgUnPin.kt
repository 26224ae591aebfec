/*
 * Holder for the message unpin row, whose look comes entirely from its layout.
 */
package com.vk.im.ui.components.viewcontrollers.msg_list.adapter.vh

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.vk.im.ui.R
import com.vk.im.ui.components.viewcontrollers.msg_list.adapter.VhBase
import com.vk.im.ui.components.viewcontrollers.msg_list.adapter.VhBindArgs

class VhMsgUnPin(itemView: View) : VhBase(itemView) {
    /**
     * There is no per-item data to show, so rebinding changes nothing.
     */
    override fun bind(bindArgs: VhBindArgs) {
        // no-op
    }

    companion object MsgUnPinCreator {

        fun create(inflater: LayoutInflater, parent: ViewGroup): VhMsgUnPin {
            // The row is inflated against parent but not attached to it.
            val view = inflater.inflate(R.layout.vkim_msg_list_item_msg_unpin, parent, false)
            return VhMsgUnPin(view)
        }
    }
}
