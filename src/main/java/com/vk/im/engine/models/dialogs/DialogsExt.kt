/*
 * Pairs a map of dialogs keyed by int id with one shared ProfilesInfo. It builds a DialogExt for a
 * single dialog that reuses that same info.
 */
package com.vk.im.engine.models.dialogs

import com.vk.im.engine.models.EntityIntMap
import com.vk.im.engine.models.EntityWithId
import com.vk.im.engine.models.ProfilesInfo

class DialogsExt(val dialogs: EntityIntMap<Dialog>,
                 val info: ProfilesInfo) {

    fun getDialogsMap() = dialogs

    fun getProfilesInfo() = info

    /**
     * When the map yields null for did, a DialogExt is still returned. For example, did 5 missing
     * gives EntityWithId(5, null, 0), since the message id falls back to 0.
     */
    fun getDialogExt(did: Int): DialogExt {
        val dialog = dialogs.get(did)
        val msgVkId = dialog?.lastMsgVkId ?: 0
        val dialogWitId = EntityWithId(did, dialog, msgVkId)
        return DialogExt(dialogWitId, info)
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is DialogsExt) return false

        if (dialogs != other.dialogs) return false
        if (info != other.info) return false

        return true
    }

    override fun hashCode(): Int {
        var result = dialogs.hashCode()
        result = 31 * result + info.hashCode()
        return result
    }

    override fun toString(): String {
        return "DialogsExt(dialogs=$dialogs, info=$info)"
    }
}
