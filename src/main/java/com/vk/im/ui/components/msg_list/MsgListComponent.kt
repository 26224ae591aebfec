package com.vk.im.ui.components.msg_list

import android.content.Context
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.Toast
import com.vk.api.internal.MethodCall
import com.vk.im.engine.ImEngine
import com.vk.im.engine.ImEnvironment
import com.vk.im.engine.commands.BaseImEngineCmd
import com.vk.im.engine.commands.etc.ProfilesGetCmd
import com.vk.im.engine.commands.messages.MsgMarkAsReadViaBgCmd
import com.vk.im.engine.internal.merge.messages.SpaceUtils
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import com.vk.im.engine.commands.etc.ProfilesInfoGetArgs
import com.vk.im.engine.models.Direction
import com.vk.im.engine.models.ProfilesIds
import com.vk.im.engine.models.ProfilesInfo
import com.vk.im.engine.models.ProfilesSimpleInfo
import com.vk.im.engine.models.Source
import com.vk.im.engine.models.Weight
import com.vk.im.engine.models.attaches.Attach
import com.vk.im.engine.models.messages.Msg
import com.vk.im.engine.models.messages.NestedMsg
import com.vk.im.engine.utils.collection.IntArrayList
import com.vk.im.engine.utils.collection.IntCollection
import com.vk.im.ui.components.msg_list.tasks.UpdateMsgViaCacheTask
import com.vk.im.ui.components.viewcontrollers.msg_list.adapter.MsgListAdapterCallback
import com.vk.im.ui.components.viewcontrollers.msg_list.adapter.VhBase
import com.vk.im.ui.components.viewcontrollers.msg_list.adapter.VhBindArgs
import com.vk.im.ui.components.viewcontrollers.msg_list.adapter.VhInstanceFactory
import com.vk.im.ui.components.viewcontrollers.msg_list.entry.AdapterEntry
import com.vk.im.ui.components.viewcontrollers.msg_list.entry.MsgListBuilder
import com.vk.im.ui.views.image_zhukov.ZhukovVhPool

/**
 * The messages of a dialog the list shows, and the profiles of their senders; whether older history
 * lies before them, and up to which incoming message the dialog was read.
 */
class StateHistory(val msgs: List<Msg> = emptyList(), val profiles: ProfilesInfo = ProfilesInfo(),
                   val hasMoreBefore: Boolean = false, val readTillIn: Int = 0)

/** The latest [count] stored messages of a dialog, oldest first, with their senders (those not stored are fetched). */
class MsgHistoryLoadCmd(private val dialogId: Int, private val count: Int) : BaseImEngineCmd<StateHistory>() {
    override fun run(env: ImEnvironment): StateHistory {
        val storage = env.storageManager.msgStorage
        val ids = IntArrayList()
        val entries = storage.getHistoryEntries(dialogId, Weight(Long.MAX_VALUE), Direction.BEFORE, count)
        entries.forEach { ids.add(it.localId) }
        val byId = storage.getByLocalIds(ids)
        val msgs = (0 until byId.size()).map { byId.valueAt(it) }.sortedBy { it.weight }
        val pids = ProfilesIds()
        msgs.forEach { pids.add(it.from) }
        val profiles = env.submitCommandDirect(this, ProfilesGetCmd(ProfilesInfoGetArgs.Builder().ids(pids).source(Source.ACTUAL).build()))
        val hasMore = entries.size == count || entries.isNotEmpty() && SpaceUtils.loadBeforeFlag(env, dialogId, entries.last().weight)
        return StateHistory(msgs, profiles, hasMore, env.storageManager.dialogs.entryManager.get(dialogId)?.readTillIn ?: 0)
    }
}

/** The message list adapter: rows from the factory, bound with their entries. */
class MsgListAdapter(context: Context, private val args: VhBindArgs) : RecyclerView.Adapter<VhBase>() {
    /** Called when the load-more row at the top is shown. */
    var onLoadMore: (() -> Unit)? = null
    private val factory = VhInstanceFactory(context, LayoutInflater.from(context), ZhukovVhPool())
    var entries: List<AdapterEntry> = emptyList()
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    override fun getItemCount() = entries.size
    override fun getItemViewType(position: Int) = entries[position].type
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = factory.createViewHolder(parent, viewType)
    override fun onBindViewHolder(holder: VhBase, position: Int) {
        args.entry = entries[position]
        holder.bind(args)
        if (entries[position].type == 3) onLoadMore?.invoke()
    }
}

/**
 * The chat's message list: loads the dialog's history from the engine, lays it out with the entry
 * builders and shows it in [recyclerView]; reloads changed messages through [UpdateMsgViaCacheTask].
 */
class MsgListComponent(private val engine: ImEngine, private val dialogId: Int, private val recyclerView: RecyclerView) : MsgListAdapterCallback {
    private val bindArgs = VhBindArgs(callback = this)
    val adapter = MsgListAdapter(recyclerView.context, bindArgs)
    var state = StateHistory()
        private set
    var lastError: Throwable? = null
        private set
    var errorsHandled = 0
        private set
    /** Where clicks go besides the list itself. */
    var callback: MsgListAdapterCallback? = null

    /** How many of the latest messages are shown; grows by a page with each load of older history. */
    private var count = PAGE
    private var loadingMore = false
    private var readTill = 0
    /** The read mark that the chat was opened with: the unread-from row stays before the first message after it, once these are read. */
    private var openedReadTillIn = 0
    /** Whether the first load has been shown. */
    var isLoaded = false
        private set

    init {
        recyclerView.layoutManager = LinearLayoutManager(recyclerView.context)
        recyclerView.adapter = adapter
        adapter.onLoadMore = { if (state.hasMoreBefore) loadMore() }
    }

    /**
     * Shows the stored history, on a worker: with [fetch], the latest page from the server first.
     * With [atVkId], older pages are loaded until that message is among them, and it is scrolled to.
     * Incoming messages shown unread are then marked read.
     */
    fun load(fetch: Boolean = false, atVkId: Int = 0) = show({ if (atVkId > 0) scrollTo(atVkId) }) {
        if (fetch) try {
            engine.submitBlocking(MsgHistoryFetchCmd(dialogId, PAGE))
        } catch (e: Exception) {
            handleError(e)
        }
        var s = engine.submitBlocking(MsgHistoryLoadCmd(dialogId, count))
        while (atVkId > 0 && s.hasMoreBefore && s.msgs.none { it.vkId == atVkId } && (s.msgs.firstOrNull { it.vkId > 0 }?.vkId ?: 0) > atVkId) {
            engine.submitBlocking(MsgHistoryFetchCmd(dialogId, PAGE, s.msgs.first { it.vkId > 0 }.vkId))
            count = s.msgs.size + PAGE
            s = engine.submitBlocking(MsgHistoryLoadCmd(dialogId, count))
        }
        s
    }

    /** Shows the message [vkId]: scrolls to it where it is loaded, else loads the history back to it. */
    fun showMsg(vkId: Int) {
        if (state.msgs.any { it.vkId == vkId }) scrollTo(vkId) else load(atVkId = vkId)
    }

    private fun scrollTo(vkId: Int) {
        val i = adapter.entries.indexOfFirst { it.parentMsg?.vkId == vkId }
        if (i >= 0) (recyclerView.layoutManager as LinearLayoutManager).scrollToPositionWithOffset(i, 0)
    }

    /** Loads the page of history before the oldest message shown, stored or from the server. */
    fun loadMore() {
        if (loadingMore) return
        loadingMore = true
        val oldest = state.msgs.firstOrNull { it.vkId > 0 }?.vkId ?: 0
        val stored = state.msgs.size
        show({ loadingMore = false }) {
            engine.submitBlocking(MsgHistoryFetchCmd(dialogId, PAGE, oldest))
            count = stored + PAGE
            engine.submitBlocking(MsgHistoryLoadCmd(dialogId, count))
        }
    }

    private fun show(done: () -> Unit = {}, load: () -> StateHistory): Disposable = Single.fromCallable {
        load().also { s ->
            val lastIn = s.msgs.lastOrNull { it.isIncoming && it.vkId > 0 }?.vkId ?: 0
            if (lastIn > maxOf(readTill, s.readTillIn)) {
                readTill = lastIn
                engine.submitBlocking(MsgMarkAsReadViaBgCmd(engine, dialogId, lastIn))
            }
        }
    }.subscribeOn(Schedulers.single()).observeOn(AndroidSchedulers.mainThread()).doFinally { done() }
        .subscribe({ setState(it); isLoaded = true }, ErrorConsumer(this))

    /** Reloads the messages [localIds] from the cache. */
    fun updateMsgs(localIds: IntCollection) {
        setState(UpdateMsgViaCacheTask(state).deferMerge(engine, state, localIds).invoke().result)
    }

    /** The engine stored [localIds] anew: those shown are merged in, others (new ones) reload the list. */
    fun onMsgsChanged(localIds: IntCollection) {
        val shown = state.msgs.map { it.localId }.toSet()
        if (localIds.isNotEmpty && (0 until localIds.size()).all { localIds.get(it) in shown }) updateMsgs(localIds) else load()
    }

    private fun setState(s: StateHistory) {
        val atEnd = !recyclerView.canScrollVertically(1)
        val firstOld = state.msgs.firstOrNull()
        state = s
        if (!isLoaded) openedReadTillIn = s.readTillIn
        bindArgs.members = toSimple(s.profiles)
        adapter.entries = MsgListBuilder.build(s.msgs, s.hasMoreBefore, openedReadTillIn)
        // Older history put before what was shown keeps the formerly first message in view.
        val keep = if (firstOld == null || s.msgs.firstOrNull()?.localId == firstOld.localId) -1
        else adapter.entries.indexOfFirst { it.parentMsg?.localId == firstOld.localId }
        if (keep >= 0) recyclerView.scrollToPosition(keep)
        else if (atEnd && adapter.itemCount > 0) recyclerView.scrollToPosition(adapter.itemCount - 1)
    }

    fun handleError(e: Throwable) {
        lastError = e
    }

    fun onErrorHandled() {
        errorsHandled++
    }

    /**
     * Unpins the dialog's pinned message on the server, on a worker; the long poll's detach event hides
     * it. A refusal goes to [onPinnedMsgDetachError].
     */
    fun detachPinnedMsg(): Disposable = Single.fromCallable {
        engine.environment.apiManager.execute(MethodCall.Builder().method("messages.unpin").args("peer_id", dialogId).version("5.93").build())
    }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe({}, { PinnedMsgDetachErrorHandler(this).invoke(it) })

    /** A refused unpin: kept as the last error and shown. */
    fun onPinnedMsgDetachError(e: Throwable) {
        handleError(e)
        Toast.makeText(recyclerView.context, e.message ?: e.toString(), Toast.LENGTH_SHORT).show()
    }

    override fun onNestedMsgClick(msg: Msg, nestedMsg: NestedMsg) { callback?.onNestedMsgClick(msg, nestedMsg) }
    override fun onAttachClick(msg: Msg, nestedMsg: NestedMsg?, attach: Attach) { callback?.onAttachClick(msg, nestedMsg, attach) }
    override fun onAttachLongClick(msg: Msg, nestedMsg: NestedMsg?, attach: Attach) = callback?.onAttachLongClick(msg, nestedMsg, attach) ?: false
    override fun onAttachUploadClick(msg: Msg, nestedMsg: NestedMsg?, attach: Attach) { callback?.onAttachUploadClick(msg, nestedMsg, attach) }

    companion object {
        /** Messages of one page of history. */
        const val PAGE = 30

        @JvmStatic
        fun toSimple(p: ProfilesInfo) = ProfilesSimpleInfo().also { s -> p.users.values().forEach { s.users.put(it.id, it) } }
    }
}
