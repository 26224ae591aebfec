package com.vk.im.ui.fragments

import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.vk.api.internal.MethodCall
import com.vk.im.engine.commands.dialogs.DialogsGetByIdArgs
import com.vk.im.engine.commands.dialogs.DialogsGetByIdCmd
import com.vk.im.engine.models.Source
import com.vk.im.engine.models.dialogs.Dialog
import com.vk.im.ui.ImUi
import com.vk.im.ui.components.chat_settings.vc.ChatSettingsVc
import com.vk.im.ui.components.chat_settings.vc.ChatSettingsVcCallback
import com.vk.im.ui.components.msg_list.MsgHistoryLoadCmd

/**
 * A chat's settings: title, members seen in its history, add members, leave. Leaving asks the
 * server (messages.removeChatUser for the signed-in user) and closes the screen.
 */
class ChatSettingsFragment : Fragment(), ChatSettingsVcCallback {
    lateinit var vc: ChatSettingsVc
        private set
    val dialogId: Int get() = arguments!!.getInt(ChatFragment.ARG_DIALOG)
    var left = false
        private set

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val root = LinearLayout(inflater.context).apply { orientation = LinearLayout.VERTICAL }
        vc = ChatSettingsVc(inflater, root)
        vc.callback = this
        val engine = ImUi.engine(inflater.context)
        val dialog = engine.submitBlocking(DialogsGetByIdCmd(DialogsGetByIdArgs(dialogId, Source.CACHE, false, this))).get(dialogId) ?: Dialog(dialogId)
        val members = engine.submitBlocking(MsgHistoryLoadCmd(dialogId, 200)).msgs.map { it.from.id }.plus(ImUi.currentUserId()).distinct().size
        vc.bind(dialog, members)
        return root
    }

    override fun onLeaveSubmit() {
        val call = MethodCall.Builder().method("messages.removeChatUser").args("chat_id", dialogId - CHAT_OFFSET)
            .args("user_id", ImUi.currentUserId()).version("5.93").build()
        ImUi.engine(requireContext()).environment.apiManager.execute(call)
        left = true
        activity?.finish()
    }

    override fun onInviteClick() {}

    private companion object {
        const val CHAT_OFFSET = 2000000000
    }
}
