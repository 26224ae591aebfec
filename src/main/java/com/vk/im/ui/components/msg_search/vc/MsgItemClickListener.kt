package com.vk.im.ui.components.msg_search.vc

import android.view.View
import com.vk.im.engine.models.dialogs.Dialog
import com.vk.im.engine.models.messages.Msg

internal class MsgItemClickListener(
        private val adapter: MsgSearchListAdapter,
        private val dialog: Dialog,
        private val msg: Msg,
        private val position: Int
) : View.OnClickListener {

    override fun onClick(view: View?) {
        val withProgress = adapter.callback
        // If the adapter has no callback, the click is ignored.
        withProgress?.onMsgClick(dialog, msg.vkId, position)
    }
}
