/*
 * Engine command that gathers what the dialog header needs at start: one dialog, its profiles and
 * the current composing list. It reads from the cache first and fetches actual data only when the
 * cached result has missing or expired entries, then loads composing data. Each nested command
 * runs through env.submitCommandDirect with this command as parent, and changerTag is passed to
 * both dialog reads.
 */
package com.vk.im.ui.components.dialog_header.info.a

import com.vk.im.engine.ImEnvironment
import com.vk.im.engine.commands.BaseImEngineCmd
import com.vk.im.engine.commands.c.ComposingGetByDialogIdCmd
import com.vk.im.engine.commands.dialogs.DialogsGetByIdArgs
import com.vk.im.engine.commands.dialogs.DialogsGetByIdExtCmd
import com.vk.im.engine.models.EntityValue
import com.vk.im.engine.models.ProfilesInfo
import com.vk.im.engine.models.Source
import com.vk.im.engine.models.dialogs.Dialog
import com.vk.im.engine.models.dialogs.DialogsExt
import com.vk.im.engine.models.typing.MsgComposing

class LoadInitCmd(
        private val dialogId: Int,
        private val changerTag: Any
) : BaseImEngineCmd<LoadInitCmd.Result>() {

    override fun run(env : ImEnvironment): Result = loadInit(env)

    fun loadInit(env : ImEnvironment) : Result {
        var dialogExt = loadCachedDialogs(env)
        // Cached data is incomplete, fetch the actual state
        if (dialogExt.dialogs.hasMissedOrExpired()) {
            // The actual fetch replaces the cached result entirely, so profiles also come from it.
            dialogExt = loadActualDialogs(env)
        }

        val typings = loadComposing(env)
        // Takes the entry for dialogId out of the loaded map as an EntityValue.
        val entityValueDialog = dialogExt.dialogs.toEntityValue(dialogId)

        return Result(entityValueDialog, dialogExt.info, typings)
    }

    private fun loadCachedDialogs(env: ImEnvironment): DialogsExt {
        return env.submitCommandDirect(this, DialogsGetByIdExtCmd(DialogsGetByIdArgs(dialogId, Source.CACHE, false, changerTag)))
    }

    private fun loadActualDialogs(env: ImEnvironment): DialogsExt {
        return env.submitCommandDirect(this, DialogsGetByIdExtCmd(DialogsGetByIdArgs(dialogId, Source.ACTUAL, true, changerTag)))
    }

    private fun loadComposing(env: ImEnvironment): List<MsgComposing> {
        return env.submitCommandDirect(this, ComposingGetByDialogIdCmd(dialogId))
    }

    /**
     * Equality uses both dialogId and changerTag, so the same dialog with a different tag is a
     * distinct command.
     */
    override fun equals(other: Any?): Boolean {
        return (this === other)
                || (other is LoadInitCmd && dialogId == other.dialogId && changerTag == other.changerTag)
    }

    /**
     * Combines with a 31 multiplier, e.g. dialogId 2 and a tag hashing to 5 give 67.
     */
    override fun hashCode(): Int {
        var result = dialogId
        result = (31 * result) + changerTag.hashCode()
        return result
    }

    override fun toString(): String {
        return "LoadInitCmd(dialogId=$dialogId, changerTag=$changerTag)"
    }

    /**
     * Being a data class, Result compares by its three fields.
     */
    data class Result(
            val dialogs: EntityValue<Dialog>,
            val profiles: ProfilesInfo,
            val typing: List<MsgComposing>)
}
