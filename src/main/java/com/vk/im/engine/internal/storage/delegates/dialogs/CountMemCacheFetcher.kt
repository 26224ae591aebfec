/*
 * Wraps a DialogsHistoryStorageManager so that its getCountFromDb lookup can be passed anywhere a
 * function from an IntCollection of ids to a SparseArray of count models is expected. invoke hands
 * the ids straight to the bound manager, while getOwner, name and getSignature only describe the
 * wrapped method.
 */
package com.vk.im.engine.internal.storage.delegates.dialogs

import android.util.SparseArray

import com.vk.im.engine.internal.storage.a.DialogsCountStorageModel
import com.vk.im.engine.utils.collection.IntCollection

import kotlin.reflect.KDeclarationContainer

/**
 * Function reference to DialogsHistoryStorageManager.getCountFromDb bound to the given manager
 */
internal class CountMemCacheFetcher(
    private val receiver: DialogsHistoryStorageManager
) : (IntCollection) -> SparseArray<DialogsCountStorageModel> {
    override fun invoke(ids: IntCollection): SparseArray<DialogsCountStorageModel> {
        return (receiver as DialogsHistoryStorageManager).getCountFromDb(
            ids
        )
    }

    fun getOwner(): KDeclarationContainer {
        return DialogsHistoryStorageManager::class
    }

    val name: String
        get() = "getCountFromDb"

    /**
     * This is the JVM descriptor of the wrapped method: one IntCollection parameter and a
     * SparseArray result.
     */
    fun getSignature(): String {
        return "getCountFromDb(Lcom/vk/im/engine/utils/collection/IntCollection;)Landroid/util/SparseArray;"
    }
}
