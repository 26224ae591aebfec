package com.vk.im.ui.components.msg_list.tasks

import com.vk.im.engine.ImEngine
import com.vk.im.engine.commands.messages.MsgGetByIdCmd
import com.vk.im.engine.models.messages.MsgIdType
import com.vk.im.engine.models.Source
import com.vk.im.engine.utils.collection.IntCollection
import com.vk.im.ui.components.msg_list.StateHistory

/** Puts messages reloaded from the cache into the list's state; [result] is the merged state. */
class UpdateMsgViaCacheTask(val result: StateHistory) {
    fun mergeSingleTask(engine: ImEngine, oldState: StateHistory, msgLocalIds: IntCollection): UpdateMsgViaCacheTask {
        val fresh = engine.submitBlocking(MsgGetByIdCmd(MsgIdType.LOCAL_ID, msgLocalIds, Source.CACHE, false, this))
        val msgs = oldState.msgs.map { fresh.get(it.localId) ?: it }
        return UpdateMsgViaCacheTask(StateHistory(msgs, oldState.profiles, oldState.hasMoreBefore, oldState.readTillIn))
    }

    /** The merge put off until [MergeSingleAction] is invoked. */
    fun deferMerge(engine: ImEngine, oldState: StateHistory, msgLocalIds: IntCollection): () -> UpdateMsgViaCacheTask =
        MergeSingleAction(this, engine, oldState, msgLocalIds)
}
