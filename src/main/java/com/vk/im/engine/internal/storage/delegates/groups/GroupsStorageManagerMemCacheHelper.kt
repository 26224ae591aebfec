/*
 * Exposes manager.getFromDb as a function value from IntCollection to SparseArray of Group, so
 * each invocation forwards straight to that database read.
 */
package com.vk.im.engine.internal.storage.delegates.groups

import android.util.SparseArray

import com.vk.im.engine.models.groups.Group
import com.vk.im.engine.utils.collection.IntCollection

internal class GroupsStorageManagerMemCacheHelper(private val manager: GroupsStorageManager) :
    (IntCollection) -> SparseArray<Group> {
    override fun invoke(p1: IntCollection): SparseArray<Group> {
        return manager.getFromDb(p1)
    }
}
