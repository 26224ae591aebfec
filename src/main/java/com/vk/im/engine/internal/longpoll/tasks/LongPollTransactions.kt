package com.vk.im.engine.internal.longpoll.tasks

import com.vk.im.engine.ImEnvironment

/** The long poll's storage transactions: whether a message is stored since the last gap, and a new version after one. */
object LongPollTransactions {
    fun isStoredAtCurrentVersion(env: ImEnvironment, msgVkId: Int): Boolean = env.storageManager.execTransaction(MsgAddTransaction<Any>(msgVkId))

    fun applySpaces(env: ImEnvironment) {
        env.storageManager.execTransaction(ApplySpacesTransaction.INSTANCE)
    }
}
