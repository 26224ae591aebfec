package com.vk.im.ui.components.msg_list

import android.content.Context
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup
import com.vk.im.engine.ImEngine
import com.vk.im.engine.ImEnvironment
import com.vk.im.engine.commands.BaseImEngineCmd
import com.vk.im.engine.commands.etc.ProfilesGetCmd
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

/** The messages of a dialog the list shows, and the profiles of their senders. */
class StateHistory(val msgs: List<Msg> = emptyList(), val profiles: ProfilesInfo = ProfilesInfo())

/** The latest [count] stored messages of a dialog, oldest first, with their senders. */
class MsgHistoryLoadCmd(private val dialogId: Int, private val count: Int) : BaseImEngineCmd<StateHistory>() {
    override fun run(env: ImEnvironment): StateHistory {
        val storage = env.storageManager.msgStorage
        val ids = IntArrayList()
        storage.getHistoryEntries(dialogId, Weight(Long.MAX_VALUE), Direction.BEFORE, count).forEach { ids.add(it.localId) }
        val byId = storage.getByLocalIds(ids)
        val msgs = (0 until byId.size()).map { byId.valueAt(it) }.sortedBy { it.weight }
        val pids = ProfilesIds()
        msgs.forEach { pids.add(it.from) }
        val profiles = env.submitCommandDirect(this, ProfilesGetCmd(ProfilesInfoGetArgs.Builder().ids(pids).source(Source.CACHE).build()))
        return StateHistory(msgs, profiles)
    }
}

/** The message list adapter: rows from the factory, bound with their entries. */
class MsgListAdapter(context: Context, private val args: VhBindArgs) : RecyclerView.Adapter<VhBase>() {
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

    init {
        recyclerView.layoutManager = LinearLayoutManager(recyclerView.context)
        recyclerView.adapter = adapter
    }

    fun load() {
        try {
            setState(engine.submitBlocking(MsgHistoryLoadCmd(dialogId, 100)))
        } catch (e: Exception) {
            ErrorConsumer(this).accept(e)
        }
    }

    /** Reloads the messages [localIds] from the cache. */
    fun updateMsgs(localIds: IntCollection) {
        setState(UpdateMsgViaCacheTask(state).deferMerge(engine, state, localIds).invoke().result)
    }

    private fun setState(s: StateHistory) {
        state = s
        bindArgs.members = toSimple(s.profiles)
        adapter.entries = MsgListBuilder.build(s.msgs)
        if (adapter.itemCount > 0) recyclerView.scrollToPosition(adapter.itemCount - 1)
    }

    fun handleError(e: Throwable) {
        lastError = e
    }

    fun onErrorHandled() {
        errorsHandled++
    }

    fun onPinnedMsgDetachError(e: Throwable) = handleError(e)

    override fun onNestedMsgClick(msg: Msg, nestedMsg: NestedMsg) { callback?.onNestedMsgClick(msg, nestedMsg) }
    override fun onAttachClick(msg: Msg, nestedMsg: NestedMsg?, attach: Attach) { callback?.onAttachClick(msg, nestedMsg, attach) }
    override fun onAttachLongClick(msg: Msg, nestedMsg: NestedMsg?, attach: Attach) = callback?.onAttachLongClick(msg, nestedMsg, attach) ?: false
    override fun onAttachUploadClick(msg: Msg, nestedMsg: NestedMsg?, attach: Attach) { callback?.onAttachUploadClick(msg, nestedMsg, attach) }

    companion object {
        @JvmStatic
        fun toSimple(p: ProfilesInfo) = ProfilesSimpleInfo().also { s -> p.users.values().forEach { s.users.put(it.id, it) } }
    }
}
