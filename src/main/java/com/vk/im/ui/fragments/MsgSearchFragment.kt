package com.vk.im.ui.fragments

import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.vk.im.engine.models.SearchMode
import com.vk.im.engine.models.dialogs.Dialog
import com.vk.im.ui.ImUi
import com.vk.im.ui.R
import com.vk.im.ui.components.msg_search.MsgSearchLocalCmd
import com.vk.im.ui.components.msg_search.MsgSearchState
import com.vk.im.ui.components.msg_search.vc.MsgSearchVc
import com.vk.im.ui.components.msg_search.vc.VcCallback

/**
 * The message search: two pages, dialogs and messages, both searched in the stored messages as the
 * query changes; a found message opens its chat.
 */
class MsgSearchFragment : Fragment(), VcCallback {
    lateinit var vc: MsgSearchVc
        private set

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val root = inflater.inflate(R.layout.vkim_msg_search, container, false)
        vc = MsgSearchVc(root, this, true)
        return root
    }

    override fun canLoadMoreMessages() = false

    override fun onSearch(query: String, mode: SearchMode, loadMore: Boolean) {
        val engine = ImUi.engine(requireContext())
        val msgs = engine.submitBlocking(MsgSearchLocalCmd(query, SearchMode.MESSAGES))
        val peers = engine.submitBlocking(MsgSearchLocalCmd(query, SearchMode.PEERS))
        vc.bindState(MsgSearchState(peers, msgs, false, mode == SearchMode.PEERS || !loadMore, true))
    }

    override fun onMsgClick(dialog: Dialog, msgVkId: Int, position: Int) {
        ChatFragment.builder(dialog.id).open(requireContext())
    }

    override fun onOfflineClick(query: String, mode: SearchMode) = onSearch(query, mode, false)
}
