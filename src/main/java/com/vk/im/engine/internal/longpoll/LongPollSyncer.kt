/*
 * Runs the long-poll loop on its own daemon thread. It gets a long-poll server, waits for event
 * batches, and stores the new ts and pts after each batch. Each batch becomes message merges,
 * network loads of missing messages, and per-dialog tasks that merge under the dialog entries'
 * server lock, with update events sent on the engine's stream. Long-poll failures choose a
 * recovery by their failure code. Other errors set the state to CONNECTING and retry after a delay
 * until stop is called.
 */
package com.vk.im.engine.internal.longpoll

import android.util.Log
import com.vk.api.internal.exceptions.ApiLongPollException
import com.vk.im.engine.ImEngine
import com.vk.im.engine.ImEnvironment
import com.vk.im.engine.internal.api_commands.longpoll.LongPollApiCmd
import com.vk.im.engine.internal.api_commands.longpoll.LongPollServer
import com.vk.im.engine.internal.api_commands.longpoll.LongPollServerApiCmd
import com.vk.im.engine.internal.api_commands.messages.DialogsGetByIdApiCmd
import com.vk.im.engine.internal.longpoll.a.DialogFullUpdateLpTask
import com.vk.im.engine.internal.longpoll.a.DialogMsgRequestValueChangeLpTask
import com.vk.im.engine.internal.longpoll.tasks.LongPollTransactions
import com.vk.im.engine.internal.merge.messages.MsgUpdateFromServerMergeTask
import com.vk.im.engine.commands.messages.MsgGetByIdCmd
import com.vk.im.engine.events.OnDialogUpdateEvent
import com.vk.im.engine.events.OnMsgUpdateEvent
import com.vk.im.engine.models.EntityIntMap
import com.vk.im.engine.models.Source
import com.vk.im.engine.models.dialogs.Dialog
import com.vk.im.engine.models.SyncState
import com.vk.im.engine.models.a.MsgDeleteTillLpEvent
import com.vk.im.engine.models.messages.MsgIdType
import com.vk.im.engine.utils.collection.IntArrayList
import com.vk.im.engine.utils.collection.IntCollectionUtils
import com.vk.im.engine.models.a.DialogFullUpdateLpEvent
import com.vk.im.engine.models.a.DialogMsgRequestValueChangeLpEvent
import com.vk.im.engine.models.a.LpEvent
import com.vk.im.engine.models.a.MsgAddLpEvent
import com.vk.im.engine.models.a.MsgEditLpEvent
import com.vk.im.engine.models.a.MsgReadIncomingChangeLpEvent
import com.vk.im.engine.models.a.MsgReadOutgoingChangeLpEvent
import com.vk.im.engine.models.a.UserOnlineChangeLpEvent
import com.vk.im.engine.models.a.ComposingBeginLpEvent
import com.vk.im.engine.models.Member
import com.vk.im.engine.models.MemberType
import com.vk.im.engine.models.typing.MsgComposing
import com.vk.im.engine.internal.storage.delegates.users.UserOnlineChange
import com.vk.im.engine.internal.storage.a.DialogStorageModel
import com.vk.im.engine.internal.storage.delegates.dialogs.KeyboardUpdate
import com.vk.im.engine.internal.storage.delegates.dialogs.MemberCountChange
import com.vk.im.engine.internal.storage.delegates.dialogs.PinnedMsgContentUpdate
import com.vk.im.engine.internal.storage.delegates.dialogs.ReadTillUpdate
import com.vk.im.engine.models.a.DialogMemberAddLpEvent
import com.vk.im.engine.models.a.DialogMemberRemoveLpEvent
import com.vk.im.engine.models.a.DialogPinnedMsgAttachLpEvent
import com.vk.im.engine.models.a.DialogPinnedMsgDetachLpEvent
import com.vk.im.engine.models.messages.MsgFromUser
import com.vk.im.engine.models.messages.PinnedMsg

/**
 * The long-poll loop: waits for events, applies each batch to storage and hands the events to the
 * config's listener. The position (ts, pts) is kept in storage, so a restart goes on from it.
 */
class LongPollSyncer(private val env: ImEnvironment, private val engine: ImEngine) {
    /**
     * Volatile because stop writes it from another thread while the loop checks it on every pass.
     */
    @Volatile
    private var running = false
    private var thread: Thread? = null

    fun start() {
        running = true
        // A daemon thread does not keep the process alive.
        thread = Thread({ loop() }, "im-longpoll").also { it.isDaemon = true; it.start() }
    }

    fun stop() {
        running = false
        // running is cleared before the interrupt. An interrupted retry sleep then returns, and a
        // request that fails afterwards ends the loop instead of retrying.
        thread?.interrupt()
    }

    private fun loop() {
        val system = env.storageManager.system
        // server caches the long-poll server between requests, and null forces a new fetch. newTs
        // makes the next fetched server's ts replace the stored one.
        var server: LongPollServer? = null
        var newTs = false
        while (running) {
            try {
                val current = server ?: env.apiManager.execute(LongPollServerApiCmd(env.config.lpVersion)).also {
                    server = it
                    // The stored ts is kept unless flagged or absent, so a restart resumes from
                    // storage. pts is set from the server only when none is stored.
                    if (newTs || system.getLpTs() == null) system.setLpTs(it.ts)
                    newTs = false
                    if (system.getLpPts() == null) system.setLpPts(it.pts)
                }
                engine.syncState = SyncState.CONNECTED
                // The stored ts takes precedence over the server's own.
                val ts = system.getLpTs() ?: current.ts
                val response = env.apiManager.execute(LongPollApiCmd(current, ts, env.config.lpWaitSeconds, env.config.lpVersion, env.member.id))
                // The position is stored only after the batch is applied. If apply throws, the
                // same ts is requested again on the next pass.
                apply(response.events)
                system.setLpTs(response.ts)
                system.setLpPts(response.pts)
            } catch (e: ApiLongPollException) {
                // History since ts is lost: what is stored so far gets an older version than what comes next.
                if (e.failed == 1) LongPollTransactions.applySpaces(env).also { system.setLpTs(e.ts) } else {
                    // Any failure code other than 1 drops the cached server so the next pass
                    // fetches a new one. Code 3 also makes that server's ts replace the stored ts;
                    // other codes keep the stored ts.
                    server = null
                    if (e.failed == 3) newTs = true
                }
            } catch (e: Exception) {
                // A failure after stop ends the loop without logging or sleeping.
                if (!running) return
                // The state stays CONNECTING until a later pass sets CONNECTED again.
                engine.syncState = SyncState.CONNECTING
                Log.w("ImLongPoll", "long poll failed", e)
                try {
                    Thread.sleep(RETRY_DELAY_MS)
                } catch (ie: InterruptedException) {
                    return
                }
            }
        }
    }

    /** Applies one batch of events to storage, then tells the listener. */
    fun apply(events: List<LpEvent>) {
        // tasks collects per-dialog work. msgs collects messages that arrived with their events.
        // toLoad collects vk ids of added messages that came without a body.
        val tasks = ArrayList<LongPollTask>()
        val msgs = ArrayList<com.vk.im.engine.models.messages.Msg>()
        val toLoad = IntArrayList()
        val entries = env.storageManager.dialogs.entryManager
        for (event in events) {
            when (event) {
                is DialogFullUpdateLpEvent -> tasks += DialogFullUpdateLpTask(env, event.dialogId)
                is DialogMsgRequestValueChangeLpEvent -> tasks += DialogMsgRequestValueChangeLpTask(env, event.dialogId, event.status)
                is MsgAddLpEvent -> {
                    // A message with a body is merged. Without a body, its id is loaded from the
                    // network only if it is not already stored at the current storage version.
                    event.msg?.let { msgs += it }
                        ?: event.msgVkId.takeUnless { LongPollTransactions.isStoredAtCurrentVersion(env, it) }?.let { toLoad.add(it) }
                    // A keyboard in the event becomes an extra step applied to the dialog's
                    // storage model; without one the task gets no extra step.
                    tasks += DialogFullUpdateLpTask(env, event.dialogId, event.keyboard?.let { kb -> { m: DialogStorageModel -> KeyboardUpdate(entries, event.dialogId, kb)(m); m } })
                }
                is MsgEditLpEvent -> event.msg?.let { msgs += it }
                is MsgReadIncomingChangeLpEvent -> tasks += DialogFullUpdateLpTask(env, event.dialogId) { ReadTillUpdate(event.tillMsgVkId, it.readTillOut)(it) }
                is MsgReadOutgoingChangeLpEvent -> tasks += DialogFullUpdateLpTask(env, event.dialogId) { ReadTillUpdate(it.readTillIn, event.tillMsgVkId)(it) }
                is DialogMemberAddLpEvent -> tasks += DialogFullUpdateLpTask(env, event.dialogId) { MemberCountChange(entries, event.dialogId, 1)(it); it }
                is DialogMemberRemoveLpEvent -> tasks += DialogFullUpdateLpTask(env, event.dialogId) { MemberCountChange(entries, event.dialogId, -1)(it); it }
                is DialogPinnedMsgAttachLpEvent -> tasks += DialogFullUpdateLpTask(env, event.dialogId) { m ->
                    pinned(event.msgVkId)?.let { PinnedMsgContentUpdate(it)(m).copy(isPinnedMsgVisible = true) } ?: m
                }
                is DialogPinnedMsgDetachLpEvent -> {
                    // Pinned visibility is cleared in storage right away, before the dialog task
                    // merges later in this call.
                    entries.setPinnedVisibility(event.dialogId, false)
                    tasks += DialogFullUpdateLpTask(env, event.dialogId)
                }
                is ComposingBeginLpEvent -> event.users.toArray().forEach {
                    // Each typing user is recorded with the environment's current time; nothing is
                    // written to storage.
                    MsgComposing.put(MsgComposing(event.dialogId, Member(MemberType.USER, it), event.composingType, env.currentTime))
                }
                is UserOnlineChangeLpEvent -> env.storageManager.users.getFromDb(IntArrayList().apply { add(event.userId) }).get(event.userId)
                    ?.let { env.storageManager.users.putToDb(listOf(UserOnlineChange(event.online, event.time)(it))) }
                is MsgDeleteTillLpEvent -> {
                    // The deletion runs immediately, before this batch's message merges and loads.
                    env.storageManager.msgStorage.deleteTill(event.dialogId, event.tillMsgVkId)
                    tasks += DialogFullUpdateLpTask(env, event.dialogId)
                }
            }
        }
        // Merged messages and messages loaded by id are grouped by dialog, and one update event
        // per dialog carries their local ids.
        val changed = ArrayList<com.vk.im.engine.models.messages.Msg>()
        if (msgs.isNotEmpty()) changed += MsgUpdateFromServerMergeTask(msgs).execute(env)
        // Ids the network answer does not contain are skipped.
        if (toLoad.isNotEmpty) env.executeCommand(MsgGetByIdCmd(MsgIdType.VK_ID, toLoad, Source.NETWORK, true, this))
            .let { m -> (0 until toLoad.size()).forEach { i -> m.get(toLoad.get(i))?.let { changed += it } } }
        changed.groupBy { it.dialogId }.forEach { (dialogId, list) ->
            engine.events.onNext(OnMsgUpdateEvent(dialogId, IntCollectionUtils.of(list.map { it.localId })))
        }
        // Each delete-till event posts an update for its dialog with an empty id list.
        events.filterIsInstance<MsgDeleteTillLpEvent>().forEach { engine.events.onNext(OnMsgUpdateEvent(it.dialogId, IntArrayList())) }
        if (tasks.isNotEmpty()) {
            val missed = LongPollEntityMissed()
            val info = LongPollEntityInfo()
            // Tasks first name the dialogs they lack. These are loaded in one request, and all
            // tasks merge under the server lock, which MsgMarkAsReadJob also takes, so its
            // read-and-store of an entry never interleaves with these merges.
            tasks.forEach { it.collectMissed(info, missed) }
            synchronized(entries.serverLock) {
                if (missed.dialogs.isNotEmpty) {
                    val loaded = env.apiManager.execute(DialogsGetByIdApiCmd(missed.dialogs))
                    for (i in 0 until loaded.size()) info.dialogs.put(loaded.keyAt(i), loaded.valueAt(i))
                }
                tasks.forEach { it.mergeDialog(info) }
            }
            val changes = LongPollChanges()
            tasks.forEach { it.addChanges(changes) }
            // The event carries only changed dialogs that are still stored.
            if (changes.dialogs.isNotEmpty) engine.events.onNext(OnDialogUpdateEvent(EntityIntMap<Dialog>().apply {
                changes.dialogs.toArray().forEach { id -> env.storageManager.dialogs.entryManager.get(id)?.let { put(id, it) } }
            }))
        }
        // The listener gets every raw event in batch order, after storage has been updated.
        env.config.listener?.let { listener -> events.forEach(listener) }
    }

    /** The message [msgVkId] as a dialog's pinned message, or null when the server has none. */
    private fun pinned(msgVkId: Int): PinnedMsg? =
        env.executeCommand(MsgGetByIdCmd(MsgIdType.VK_ID, IntCollectionUtils.of(msgVkId), Source.NETWORK, true, this)).get(msgVkId)
            ?.let { PinnedMsg(it.vkId, it.from, it.time, (it as? MsgFromUser)?.text ?: "") }

    companion object {
        /**
         * Pause before retrying after a failure that is not a long-poll error.
         */
        private const val RETRY_DELAY_MS = 3000L
    }
}
