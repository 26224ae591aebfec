package com.vk.im.engine.models.dialogs

import com.vk.core.serialize.Serializer
import com.vk.im.engine.models.EntityWithId
import com.vk.im.engine.models.ProfilesInfo

/** One dialog with the profiles it shows. */
data class DialogExt(val dialog: EntityWithId, val profiles: ProfilesInfo)

/** The action bar a bot or service puts above a dialog. */
class ConversationBar {
    enum class ButtonLayout(val id: Int) {
        PRIMARY(0),
        SECONDARY(1);

        companion object {
            @JvmStatic
            fun fromId(id: Int) = values().firstOrNull { it.id == id } ?: PRIMARY
        }
    }

    enum class ButtonType(val id: Int) {
        LINK(0),
        CALLBACK(1);

        companion object {
            @JvmStatic
            fun fromId(id: Int) = values().firstOrNull { it.id == id } ?: LINK
        }
    }
}

/** Rebuilds ChatRestrictions through their Serializer constructor. */
class ChatRestrictionsCreator : Serializer.ParcelableCreator<ChatRestrictions>() {
    override fun createFromSerializer(s: Serializer): ChatRestrictions = ChatRestrictions(s)
    override fun newArray(size: Int) = arrayOfNulls<ChatRestrictions>(size)
}
