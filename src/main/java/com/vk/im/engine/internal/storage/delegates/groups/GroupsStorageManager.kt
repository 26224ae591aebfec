/*
 * Stores each group whole, as one serialized blob in the groups table keyed by id, and
 * deserializes the blobs back one id at a time.
 */
package com.vk.im.engine.internal.storage.delegates.groups

import android.util.SparseArray
import com.vk.core.serialize.Serializer
import com.vk.im.engine.internal.storage.CacheEnvironment
import com.vk.im.engine.models.groups.Group
import com.vk.im.engine.utils.collection.IntCollection

/** Groups in the groups table, each kept whole. */
class GroupsStorageManager(private val env: CacheEnvironment) {

    /** Reads through [GroupsStorageManagerMemCacheHelper]. */
    val loader: (IntCollection) -> SparseArray<Group> = GroupsStorageManagerMemCacheHelper(this)

    fun putToDb(groups: Collection<Group>) {
        groups.forEach {
            // INSERT OR REPLACE replaces any row whose id conflicts, so the latest put of a group
            // wins.
            env.database().execSQL("INSERT OR REPLACE INTO groups(id, data) VALUES(?, ?)", arrayOf(it.id, Serializer.serialize(it)))
        }
    }

    fun getFromDb(ids: IntCollection): SparseArray<Group> {
        val result = SparseArray<Group>()
        // Runs one query per id. Ids with no row are absent from the result, so callers can get
        // fewer entries than they asked for.
        for (i in 0 until ids.size()) {
            env.database().rawQuery("SELECT data FROM groups WHERE id = ?", arrayOf(ids.get(i).toString())).use {
                if (it.moveToFirst()) result.put(ids.get(i), Serializer.deserialize<Group>(it.getBlob(0), Group::class.java.classLoader))
            }
        }
        return result
    }
}
