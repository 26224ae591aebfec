/*
 * Loads users by id through users.get and returns them keyed by id in a SparseArray. The ids are
 * split into chunks and each chunk is requested in turn with the same parser, language and cache
 * flag, and each chunk's results are merged into one array.
 */
package com.vk.im.engine.internal.api_commands.users

import android.util.SparseArray
import com.vk.api.internal.MethodCall
import com.vk.api.sdk.VKApiManager
import com.vk.api.sdk.internal.ApiCommand
import com.vk.core.extensions.SparseArrayExt
import com.vk.im.engine.internal.api_commands.ApiFields
import com.vk.im.engine.models.users.User
import com.vk.im.engine.utils.collection.IntCollection
import com.vk.im.engine.utils.collection.IntCollectionUtils

class UsersGetByIdApiCmd(
        private val ids: IntCollection,
        private val lang: String,
        private val useCache: Boolean
) : ApiCommand<SparseArray<User>>() {

    override fun onExecute(manager: VKApiManager): SparseArray<User> {
        // Empty input returns at once with no network call.
        if (ids.isEmpty()) {
            return SparseArray(0)
        }
        // Users are requested in chunks of at most 900 ids
        val idsList = IntCollectionUtils.partition(ids, 900)
        val parser = UserResponseParser()
        val usersArray = SparseArray<User>(ids.size())

        // This loop variable shadows the ids property; each chunk makes one users.get call.
        for (ids in idsList) {
            val json = MethodCall.Builder()
                    .method("users.get")
                    .args("user_ids", ids.join(","))
                    .args("fields", ApiFields.userFields())
                    .args("lang", lang)
                    .useCache(useCache)
                    .version("5.93")
                    .build()
                    .let { manager.execute(it, parser) }
            // The results of each call are merged in request order.
            SparseArrayExt.putAll(usersArray, json)
        }
        return usersArray
    }

    companion object
}
