/*
 * Runs message searches through the engine on an IO thread and keeps their results in the fields
 * here, which the view controller draws via bindState. A new search resets paging, while loading
 * more asks from serverCount onward and appends only messages not yet shown. Results for a query
 * other than the current one are dropped, and onDestroyView clears all pending searches.
 */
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
import com.vk.im.ui.components.msg_search.MsgSearchCmd
import com.vk.im.ui.components.msg_search.MsgSearchItem
import com.vk.im.ui.components.msg_search.MsgSearchState
import com.vk.im.ui.components.msg_search.vc.MsgSearchVc
import com.vk.im.ui.components.msg_search.vc.VcCallback
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

/**
 * The message search: two pages, dialogs and messages. A query is searched on a worker, on the
 * server and in storage ([MsgSearchCmd]); the messages page loads more at its end. Offline, the
 * messages page offers to search again. A found message opens its chat at it.
 */
class MsgSearchFragment : Fragment(), VcCallback {
    lateinit var vc: MsgSearchVc
        private set
    /**
     * The current trimmed query; responses for any other query are ignored.
     */
    private var query = ""
    private var peers: List<MsgSearchItem> = emptyList()
    private var msgs: List<MsgSearchItem> = emptyList()
    /**
     * Total the server has returned for the current query, used as the next offset.
     */
    private var serverCount = 0
    private var hasMore = false
    private var loading = false
    private val disposables = CompositeDisposable()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val root = inflater.inflate(R.layout.vkim_msg_search, container, false)
        vc = MsgSearchVc(root, this, true)
        onSearch("", SearchMode.PEERS, false)
        return root
    }

    override fun onDestroyView() {
        disposables.clear()
        super.onDestroyView()
    }

    /**
     * Blocks another page request while one is in flight or once the server reports nothing left.
     */
    override fun canLoadMoreMessages() = hasMore && !loading

    override fun onSearch(query: String, mode: SearchMode, loadMore: Boolean) {
        val q = query.trim()
        // A load-more keeps the current query, so only new searches replace it.
        if (!loadMore) this.query = q
        val offset = if (loadMore) serverCount else 0
        loading = true
        val engine = ImUi.engine(requireContext())
        disposables.add(Single.fromCallable { engine.submitBlocking(MsgSearchCmd(q, offset, PAGE_SIZE)) }
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe({ r ->
                if (q != this.query) return@subscribe
                loading = false
                hasMore = r.hasMore
                // A new search takes the returned count, and a load-more adds to it: 20 then 15
                // makes the next offset 35.
                serverCount = (if (loadMore) serverCount else 0) + r.serverCount
                // The dialogs list is replaced only when the result carries one.
                r.peers?.let { peers = it }
                // Appended messages skip any vkId already present: [1,2,3] plus [3,4] gives
                // [1,2,3,4].
                msgs = if (loadMore) msgs + r.msgs.filter { m -> msgs.none { it.msg!!.vkId == m.msg!!.vkId } } else r.msgs
                vc.bindState(MsgSearchState(peers, msgs, false, r.peers != null, true))
                // Page 1 is the messages page; a query marks it offline, and null clears the mark.
                vc.pagerAdapter.getPageData(1).listAdapter.setOffline(if (r.offline) q else null, SearchMode.MESSAGES)
            }, { loading = false }))
    }

    override fun onMsgClick(dialog: Dialog, msgVkId: Int, position: Int) {
        // The chat receives the message id under ARG_MSG_VK_ID.
        ChatFragment.builder(dialog.id).apply { args.putInt(ARG_MSG_VK_ID, msgVkId) }.open(requireContext())
    }

    /**
     * Repeats the query as a new search from offset 0.
     */
    override fun onOfflineClick(query: String, mode: SearchMode) = onSearch(query, mode, false)

    companion object {
        /** The message that the opened chat shows, 0 for none. */
        const val ARG_MSG_VK_ID = "msg_vk_id"
        private const val PAGE_SIZE = 20
    }
}
