package com.vk.im.engine.internal.storage.delegates.dialogs

import android.util.SparseArray

import com.vk.im.engine.internal.storage.a.DialogsCountStorageModel
import com.vk.im.engine.utils.collection.IntCollection

import kotlin.jvm.internal.FunctionReference
import kotlin.reflect.KDeclarationContainer

/**
 * Function reference to DialogsHistoryStorageManager.getCountFromDb bound to the given manager
 */
internal class CountMemCacheFetcher(
    manager: DialogsHistoryStorageManager
) : FunctionReference(1, manager), (IntCollection) -> SparseArray<DialogsCountStorageModel> {
    override fun invoke(ids: IntCollection): SparseArray<DialogsCountStorageModel> {
        // receiver is the manager handed to FunctionReference, so this cast holds for every
        // instance.
        return (receiver as DialogsHistoryStorageManager).getCountFromDb(
            ids
        )
    }

    override fun getOwner(): KDeclarationContainer {
        return DialogsHistoryStorageManager::class
    }

    override val name: String
        get() = "getCountFromDb"

    override fun getSignature(): String {
        // JVM descriptor of getCountFromDb; it must change whenever that method's parameter or
        // return type changes.
        return "getCountFromDb(Lcom/vk/im/engine/utils/collection/IntCollection;)Landroid/util/SparseArray;"
    }
}
