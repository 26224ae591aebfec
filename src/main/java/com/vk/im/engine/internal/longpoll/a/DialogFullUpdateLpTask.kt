/*
 * Long-poll task that refreshes one dialog. collectMissed asks for the dialog only when the event
 * info lacks it. mergeDialog runs the dialog merge and, when an update function is given, stores
 * each merged model after applying it. addChanges reports the dialog as changed.
 */
package com.vk.im.engine.internal.longpoll.a

import com.vk.core.extensions.notContainsKey
import com.vk.im.engine.ImEnvironment
import com.vk.im.engine.internal.longpoll.LongPollChanges
import com.vk.im.engine.internal.longpoll.LongPollEntityInfo
import com.vk.im.engine.internal.longpoll.LongPollEntityMissed
import com.vk.im.engine.internal.longpoll.LongPollTask
import com.vk.im.engine.internal.merge.dialogs.DialogInfoMergeTask
import com.vk.im.engine.internal.storage.a.DialogStorageModel

/** Loads the dialog again; [update] is what the event itself changes in the merged row. */
class DialogFullUpdateLpTask(private val environment: ImEnvironment, private val dialogId: Int,
                             private val update: ((DialogStorageModel) -> DialogStorageModel)? = null) : LongPollTask() {

    override fun collectMissed(lpInfo: LongPollEntityInfo, out: LongPollEntityMissed) {
        out.dialogs.addIf(dialogId, lpInfo.dialogs.notContainsKey(dialogId))
    }

    /**
     * The !! relies on lpInfo holding the dialog, which collectMissed requests when it is absent.
     * With a null update, nothing extra is stored here.
     */
    override fun mergeDialog(lpInfo: LongPollEntityInfo) {
        // Merge
        DialogInfoMergeTask(lpInfo.dialogs.get(dialogId)!!).execute(environment)
            .forEach { model -> update?.let { environment.storageManager.dialogs.entryManager.put(it(model)) } }
    }

    override fun addChanges(out: LongPollChanges) {
        out.addDialog(dialogId)
    }

}
