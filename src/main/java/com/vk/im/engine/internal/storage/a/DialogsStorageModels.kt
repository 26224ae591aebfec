package com.vk.im.engine.internal.storage.a

/** How many messages of a dialog are stored. */
data class DialogsCountStorageModel(val dialogId: Int, val count: Int)

/** Paging state of a dialog list with its [counter]. */
class DialogsHistoryMetaStorageModel(private val count: Int) {
    fun counter() = Counter(count)

    class Counter(private val value: Int) {
        fun value() = value
    }
}
