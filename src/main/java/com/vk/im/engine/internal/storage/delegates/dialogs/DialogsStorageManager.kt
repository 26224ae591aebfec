package com.vk.im.engine.internal.storage.delegates.dialogs

import com.vk.im.engine.internal.storage.CacheEnvironment

/**
 * All three managers are built once from the same env.
 */
class DialogsStorageManager(
    env: CacheEnvironment
) {

    val historyManager = DialogsHistoryStorageManager(env)

    val entryManager = DialogsEntryStorageManager(env)

    val commonManager = DialogsCommonStorageManager(env)
}
