/*
 * Shows the "reply" part of a chat message. createView inflates a ReplyView once and routes its
 * clicks to the adapter callback. bind first stores the callback, message and nested message from
 * the bind args, then fills the view with them. createView must run before bind, because bind
 * writes to the lateinit view. The click handler reads the fields saved by the latest bind.
 */
package com.vk.im.ui.components.viewcontrollers.msg_list.adapter.msgparts

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.vk.extensions.ViewExt
import com.vk.im.engine.models.messages.Msg
import com.vk.im.engine.models.messages.NestedMsg
import com.vk.im.engine.models.messages.WithUserContent
import com.vk.im.ui.R
import com.vk.im.ui.components.viewcontrollers.msg_list.adapter.MsgListAdapterCallback
import com.vk.im.ui.components.viewcontrollers.msg_list.adapter.MsgPartHolderBase
import com.vk.im.ui.components.viewcontrollers.msg_list.adapter.MsgPartHolderBindArgs
import com.vk.im.ui.views.ReplyView

/**
 * Holder для отображения в чате части сообщения "reply".
 *
 * @see MsgPartHolderBindArgs
 * @see MsgPartHolderBase
 */
internal class MsgPartReplyHolder : MsgPartHolderBase() {
    private lateinit var view: ReplyView
    private var callback: MsgListAdapterCallback? = null
    private var msg: Msg? = null
    private var nestedMsg: NestedMsg? = null

    override fun createView(inflater: LayoutInflater, parent: ViewGroup): View {
        view = inflater.inflate(R.layout.vkim_msg_part_reply, parent, false) as ReplyView

        // The listener reads msg and nestedMsg when the click happens, so it reports the pair from
        // the latest bind. If callback is set but either field is still null, the !! assertions
        // throw.
        ViewExt.setOnClickListener(view) { callback?.onNestedMsgClick(msg!!, nestedMsg!!) }

        return view
    }

    override fun bind(bindArgs: MsgPartHolderBindArgs) {
        // Saving the args first keeps the click handler in step with what the view shows after
        // this bind.
        storeArgs(bindArgs)
        bindReplyView(bindArgs)
    }

    private fun storeArgs(args: MsgPartHolderBindArgs) {
        callback = args.callback
        msg = args.msg
        nestedMsg = args.nestedMsg
    }

    private fun bindReplyView(args: MsgPartHolderBindArgs) {
        // The bind args must carry a nested message, or this assertion throws.
        val m = args.nestedMsg!!
        val profiles = args.members

        // Text-only nested messages get the text subtitle style; any other content gets the media
        // style.
        val subtitleTextAppearanceResId = if (m.isTextOnly()) {
            R.style.VkIm_ReplyView_Subtitle_Text
        } else {
            R.style.VkIm_ReplyView_Subtitle_Media
        }

        // The cast throws ClassCastException if the nested message does not implement
        // WithUserContent.
        view.bind(m as WithUserContent, profiles)
        view.setSubtitleTextAppearance(subtitleTextAppearanceResId)
    }
}
