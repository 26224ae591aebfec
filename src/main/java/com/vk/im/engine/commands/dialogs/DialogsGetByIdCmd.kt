package com.vk.im.engine.commands.dialogs

import com.vk.im.engine.ImEnvironment
import com.vk.im.engine.commands.BaseImEngineCmd
import com.vk.im.engine.commands.etc.ProfilesGetCmd
import com.vk.im.engine.commands.etc.ProfilesInfoGetArgs
import com.vk.im.engine.internal.api_commands.messages.DialogsGetByIdApiCmd
import com.vk.im.engine.models.EntityIntMap
import com.vk.im.engine.models.Member
import com.vk.im.engine.models.ProfilesIds
import com.vk.im.engine.models.Source
import com.vk.im.engine.models.dialogs.Dialog
import com.vk.im.engine.models.dialogs.DialogsExt
import com.vk.im.engine.utils.collection.IntArraySet

/** Which dialog to get, from where; [changerTag] marks who asked. */
class DialogsGetByIdArgs(val dialogId: Int, val source: Source, val isAwaitNetwork: Boolean, val changerTag: Any?)

/**
 * The dialog from storage; from the server (and then stored) for ACTUAL, or when it is not
 * stored and the caller waits for the network. What stays unknown is marked missed.
 */
class DialogsGetByIdCmd(private val args: DialogsGetByIdArgs) : BaseImEngineCmd<EntityIntMap<Dialog>>() {
    override fun run(env: ImEnvironment): EntityIntMap<Dialog> {
        val entries = env.storageManager.dialogs.entryManager
        var dialog = if (args.source == Source.ACTUAL) null else entries.get(args.dialogId)
        if (dialog == null && (args.source == Source.ACTUAL || args.isAwaitNetwork)) {
            dialog = env.apiManager.execute(DialogsGetByIdApiCmd(IntArraySet().apply { add(args.dialogId) })).get(args.dialogId)
            dialog?.let { entries.put(it) }
        }
        val result = EntityIntMap<Dialog>()
        if (dialog != null) result.put(args.dialogId, dialog) else result.missed.add(args.dialogId)
        return result
    }
}

/** The dialog together with the profile of its peer. */
class DialogsGetByIdExtCmd(private val args: DialogsGetByIdArgs) : BaseImEngineCmd<DialogsExt>() {
    override fun run(env: ImEnvironment): DialogsExt {
        val dialogs = env.submitCommandDirect(this, DialogsGetByIdCmd(args))
        val ids = ProfilesIds()
        dialogs.values().forEach { d -> d.memberType?.let { ids.add(Member(it, Math.abs(d.id))) } }
        val profiles = env.submitCommandDirect(this, ProfilesGetCmd(ProfilesInfoGetArgs.Builder().ids(ids).source(Source.CACHE)
            .awaitNetwork(args.isAwaitNetwork).changerTag(args.changerTag).build()))
        return DialogsExt(dialogs, profiles)
    }
}

/** Whether this account may delete messages for everyone; kept in the key-value storage. */
class DialogsDeleteForAllFlagGetCmd : BaseImEngineCmd<Boolean>() {
    override fun run(env: ImEnvironment): Boolean = env.storageManager.keyValue().get(KEY, false)

    companion object {
        const val KEY = "dialogs_delete_for_all"
    }
}
