package com.vk.im.engine.internal.longpoll

import android.util.SparseArray
import com.vk.im.engine.models.dialogs.Dialog
import com.vk.im.engine.utils.collection.IntArraySet

/**
 * One long-poll event's work, in three steps over a batch: say what must be loaded, merge what was
 * loaded into storage, and record what changed.
 */
abstract class LongPollTask {
    open fun collectMissed(lpInfo: LongPollEntityInfo, out: LongPollEntityMissed) {}

    open fun mergeDialog(lpInfo: LongPollEntityInfo) {}

    open fun addChanges(out: LongPollChanges) {}
}

/** What a batch loaded from the server, by dialog id. */
class LongPollEntityInfo {
    val dialogs = SparseArray<Dialog>()
}

/** What a batch still has to load. */
class LongPollEntityMissed {
    val dialogs = IdSet()

    class IdSet : IntArraySet() {
        fun addIf(id: Int, condition: Boolean) {
            if (condition) add(id)
        }
    }
}

/** What a batch changed, for the listeners. */
class LongPollChanges {
    val dialogs = IntArraySet()
    val msgRequests = IntArraySet()

    fun addDialog(dialogId: Int) {
        dialogs.add(dialogId)
    }

    fun addMsgRequest(dialogId: Int) {
        msgRequests.add(dialogId)
    }
}
