/*
 * Loads users, groups and e-mails for a set of ids, each into an id map where ids that stay
 * unknown are recorded as missed. ProfilesInfoGetArgs is assembled through its builder, whose
 * defaults are CACHE without waiting for the network. Only users may be fetched from the server;
 * groups come from storage alone and e-mails from the emails storage's cached lookup.
 */
package com.vk.im.engine.commands.etc

import com.vk.im.engine.ImEnvironment
import com.vk.im.engine.commands.BaseImEngineCmd
import com.vk.im.engine.internal.api_commands.users.UsersGetByIdApiCmd
import com.vk.im.engine.models.EntityIntMap
import com.vk.im.engine.models.ProfilesIds
import com.vk.im.engine.models.ProfilesInfo
import com.vk.im.engine.models.Source
import com.vk.im.engine.utils.collection.IntArrayList

/** What to load by [ProfilesGetCmd]. */
class ProfilesInfoGetArgs private constructor(
    val ids: ProfilesIds,
    val source: Source,
    val isAwaitNetwork: Boolean,
    val changerTag: Any?
) {
    /**
     * Unset fields keep these defaults, so Builder().build() asks for no ids, from CACHE, without
     * the network.
     */
    class Builder {
        private var ids = ProfilesIds()
        private var source = Source.CACHE
        private var awaitNetwork = false
        private var changerTag: Any? = null

        fun ids(ids: ProfilesIds) = apply { this.ids = ids }
        fun source(source: Source) = apply { this.source = source }
        fun awaitNetwork(await: Boolean) = apply { awaitNetwork = await }
        fun changerTag(tag: Any?) = apply { changerTag = tag }
        fun build() = ProfilesInfoGetArgs(ids, source, awaitNetwork, changerTag)
    }
}

/**
 * Users, groups and e-mails by id: from storage, with users not stored (or all of them, for
 * NETWORK) loaded from the server and stored. What stays unknown is marked missed.
 */
class ProfilesGetCmd(private val args: ProfilesInfoGetArgs) : BaseImEngineCmd<ProfilesInfo>() {

    override fun run(env: ImEnvironment): ProfilesInfo {
        val storage = env.storageManager
        val users = EntityIntMap(storage.users.getFromDb(args.ids.userIds))
        val toLoad = IntArrayList()
        for (i in 0 until args.ids.userIds.size()) {
            val id = args.ids.userIds.get(i)
            // For NETWORK every requested user is reloaded, even ones already stored; otherwise
            // only those storage lacks.
            if (args.source == Source.NETWORK || users.get(id) == null) toLoad.add(id)
        }
        // && binds before ||: the request runs when something is to load and the source is not
        // CACHE, or when the caller awaits the network. Example: CACHE, no await, two unknown ids
        // gives no request and both ids end up missed.
        if (toLoad.isNotEmpty && args.source != Source.CACHE || toLoad.isNotEmpty && args.isAwaitNetwork) {
            val loaded = env.apiManager.execute(UsersGetByIdApiCmd(toLoad, "ru", false))
            val list = (0 until loaded.size()).map { loaded.valueAt(it) }
            // Fetched users overwrite the stored copies and replace them in the result map.
            if (list.isNotEmpty()) storage.users.putToDb(list)
            list.forEach { users.put(it.id, it) }
        }
        // Runs after the fetch, so only ids neither stored nor returned are missed; a failed
        // request throws before here and marks nothing.
        for (i in 0 until args.ids.userIds.size()) {
            val id = args.ids.userIds.get(i)
            if (users.get(id) == null) users.addMissed(id)
        }
        val groups = EntityIntMap(storage.groups.getFromDb(args.ids.groupIds))
        // Groups are never fetched: any group id absent from storage is missed whatever the
        // source.
        for (i in 0 until args.ids.groupIds.size()) args.ids.groupIds.get(i).let { if (groups.get(it) == null) groups.addMissed(it) }
        val emails = EntityIntMap<com.vk.im.engine.models.emails.Email>()
        for (i in 0 until args.ids.emailIds.size()) {
            val id = args.ids.emailIds.get(i)
            // The id is used as a string key; a null lookup marks it missed.
            storage.emails.getCached(id.toString())?.let { emails.put(id, it) } ?: emails.addMissed(id)
        }
        return ProfilesInfo(users, groups, emails)
    }
}
