package com.vk.im.engine.internal.merge.messages

import com.vk.im.engine.ImEnvironment
import com.vk.im.engine.models.messages.Msg

/** Stores messages that came from the server, matched with the local ones; gives the stored list. */
class MsgUpdateFromServerMergeTask(private val msgs: List<Msg>) {
    fun getMsgs(): List<Msg> = msgs

    fun execute(env: ImEnvironment): List<Msg> =
        env.storageManager.execTransaction(MergeTransaction<List<Msg>>(this, env)).map { it }
}

/** Whether history has a gap before and after a point. */
data class SpaceInfo(val beforeFlag: Boolean, val afterFlag: Boolean)
