/*
 * Wraps a merge request as a no-argument function, so nothing runs until it is invoked.
 */
package com.vk.im.ui.components.msg_list.tasks

import com.vk.im.engine.ImEngine
import com.vk.im.engine.utils.collection.IntCollection
import com.vk.im.ui.components.msg_list.StateHistory

/**
 * deferred call of the single merge step of [UpdateMsgViaCacheTask]
 */
internal class MergeSingleAction(
        private val task: UpdateMsgViaCacheTask,
        private val imEngine: ImEngine,
        private val oldState: StateHistory,
        private val msgLocalIds: IntCollection
) : () -> UpdateMsgViaCacheTask {

    /**
     * Each call runs mergeSingleTask again with the stored engine, old state and ids, and returns
     * whatever task it produces.
     */
    override fun invoke(): UpdateMsgViaCacheTask {
        return task.mergeSingleTask(imEngine, oldState, msgLocalIds)
    }
}
