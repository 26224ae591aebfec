/*
 * Fetches messages by id, then fetches the profiles those messages refer to, and returns both
 * together as one MsgsExt. Both lookups run as nested commands through submitCommandDirect on the
 * same environment. Each carries this command's source, network-await flag and changer tag, so
 * messages and profiles are read with the same settings. The profile ids come from scanning the
 * loaded messages, so the messages must be loaded first.
 */
package com.vk.im.engine.commands.messages

import com.vk.im.engine.ImEnvironment
import com.vk.im.engine.commands.BaseImEngineCmd
import com.vk.im.engine.commands.etc.ProfilesGetCmd
import com.vk.im.engine.commands.etc.ProfilesInfoGetArgs
import com.vk.im.engine.models.EntityIntMap
import com.vk.im.engine.models.ProfilesIds
import com.vk.im.engine.models.ProfilesInfo
import com.vk.im.engine.models.Source
import com.vk.im.engine.models.messages.Msg
import com.vk.im.engine.models.messages.MsgIdType
import com.vk.im.engine.models.messages.MsgsExt
import com.vk.im.engine.utils.collection.IntCollection
import com.vk.im.engine.utils.collection.IntCollectionExt
import com.vk.im.engine.utils.enummapping.MsgRelatedProfilesFinder

/**
 * Returns messages by their ids together with the profiles related to them.
 */
data class MsgGetByIdExtCmd(
        private val type: MsgIdType,
        private val msgIds: IntCollection,
        private val source: Source = Source.CACHE,
        private val isAwaitNetwork: Boolean = false,
        private val changerTag: Any? = null
) : BaseImEngineCmd<MsgsExt>() {

    /**
     * Convenience form for a single id: it wraps the id in a one-element list and delegates to the
     * primary constructor.
     */
    constructor(
            type: MsgIdType,
            msgLocalIds: Int,
            source: Source = Source.CACHE,
            isAwaitNetwork: Boolean = false,
            changerTag: Any? = null
    ) : this(type, IntCollectionExt.intListOf(msgLocalIds), source, isAwaitNetwork, changerTag)

    override fun run(env: ImEnvironment): MsgsExt {
        val msgs = loadMsgs(env)
        val profiles = loadProfilesByMsgs(env, msgs)
        return MsgsExt(msgs, profiles)
    }

    private fun loadProfilesByMsgs(env: ImEnvironment, msgs: EntityIntMap<Msg>): ProfilesInfo {
        val ids = MsgRelatedProfilesFinder.find(msgs)
        return loadProfiles(env, ids)
    }

    private fun loadProfiles(env: ImEnvironment, ids: ProfilesIds): ProfilesInfo {
        // When the messages refer to no profiles, no nested command is sent and an empty
        // ProfilesInfo is returned instead.
        if (ids.isEmpty()) {
            return ProfilesInfo()
        }

        return env.submitCommandDirect(this, ProfilesGetCmd(
                ProfilesInfoGetArgs.Builder()
                        .ids(ids)
                        .source(source)
                        .awaitNetwork(isAwaitNetwork)
                        .changerTag(changerTag)
                        .build()
        ))
    }

    /**
     * Runs MsgGetByIdCmd with the same five arguments this command was built with.
     */
    private fun loadMsgs(env: ImEnvironment): EntityIntMap<Msg> {
        return env.submitCommandDirect(this, MsgGetByIdCmd(
                type,
                msgIds,
                source,
                isAwaitNetwork,
                changerTag
        ))
    }
}
