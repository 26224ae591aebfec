/*
 * Groups three dialog storage managers, each built from the same CacheEnvironment. counters and
 * msgRequests return the existing commonManager and entryManager, not new objects.
 */
package com.vk.im.engine.internal.storage.delegates.dialogs

import com.vk.im.engine.internal.storage.CacheEnvironment

class DialogsStorageManager(
    env: CacheEnvironment
) {

    val historyManager = DialogsHistoryStorageManager(env)

    val entryManager = DialogsEntryStorageManager(env)

    val commonManager = DialogsCommonStorageManager(env)

    /** The dialog lists' counters. */
    val counters get() = commonManager

    /** Message-request states of dialogs. */
    val msgRequests get() = entryManager
}
