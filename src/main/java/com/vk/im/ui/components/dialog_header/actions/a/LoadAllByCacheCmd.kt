/*
 * Engine command that reads one dialog from the local cache along with the delete-for-all flag,
 * and returns both in a Result. run delegates to loadAll, which submits two nested commands in
 * order through env.submitCommandDirect, passing itself as the parent command.
 */
package com.vk.im.ui.components.dialog_header.actions.a

import com.vk.im.engine.ImEnvironment
import com.vk.im.engine.commands.BaseImEngineCmd
import com.vk.im.engine.commands.dialogs.DialogsDeleteForAllFlagGetCmd
import com.vk.im.engine.commands.dialogs.DialogsGetByIdArgs
import com.vk.im.engine.commands.dialogs.DialogsGetByIdCmd
import com.vk.im.engine.models.EntityIntMap
import com.vk.im.engine.models.Source
import com.vk.im.engine.models.dialogs.Dialog

class LoadAllByCacheCmd(private val dialogId: Int) : BaseImEngineCmd<LoadAllByCacheCmd.Result>() {
    override fun run(env : ImEnvironment): Result = loadAll(env)

    fun loadAll(env : ImEnvironment) : Result {
        val dialogsById = loadDialogs(env)
        val canDeleteForAll = getDeleteForAllFlag(env)
        return Result(dialogsById, canDeleteForAll)
    }

    private fun loadDialogs(env: ImEnvironment) : EntityIntMap<Dialog> {
        // Source.CACHE keeps this read local, so the map may lack the dialog if it was never
        // cached.
        return env.submitCommandDirect(this, DialogsGetByIdCmd(
                DialogsGetByIdArgs(dialogId, Source.CACHE, false, null)));
    }

    private fun getDeleteForAllFlag(env: ImEnvironment) : Boolean {
        val cmd = DialogsDeleteForAllFlagGetCmd()
        return env.submitCommandDirect(this, cmd)
    }

    /**
     * Equality depends only on dialogId, so two commands for the same dialog compare equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is LoadAllByCacheCmd) return false
        if (dialogId != other.dialogId) return false
        return true
    }

    /**
     * The hash is simply dialogId, e.g. dialogId 42 gives hash 42, consistent with equals.
     */
    override fun hashCode() : Int {
        var hash = 0
        hash += this.dialogId
        return hash
    }

    override fun toString() : String {
        val log = StringBuilder()
        log.append("LoadAllByCacheCmd")
        log.append("(dialogId=")
        log.append(dialogId)
        log.append(')')
        return log.toString()
    }

    /**
     * Plain class rather than a data class, so Result instances compare by identity.
     */
    class Result(val dialogsById: EntityIntMap<Dialog>,
            val canDeleteForAll: Boolean)
}
