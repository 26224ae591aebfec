package com.vk.im.ui.components.msg_send

import com.vk.core.serialize.Serializer
import com.vk.im.engine.models.EntityWithId
import com.vk.im.engine.models.dialogs.Dialog

/**
 * представление состояния
 */
class MsgSendState : Serializer.StreamParcelableAdapter {

    /**
     * диалог
     */
    private var dialog: EntityWithId

    /**
     * черновик, пересылка и редактирование сообщения
     */
    private var stack = MsgsStack()

    /**
     * черновик
     */
    var draft: MsgDraft
        get() = stack.draft
        set(value) {
            stack.draft = value
        }

    constructor(dialogId: Int) {
        dialog = EntityWithId(dialogId, null, 0)
    }

    internal constructor(serializer: Serializer) : this(serializer.readInt()) {
        dialog = EntityWithId(
            dialog.id,
            serializer.readStreamParcelable<Dialog>(Dialog::class.java.classLoader),
            serializer.readInt()
        )
        // The draft must be present; the !! throws if the stream holds null.
        stack.draft = serializer.readStreamParcelable<MsgDraft>(MsgDraft::class.java.classLoader)!!
        stack.share = serializer.readStreamParcelable<MsgShare>(MsgShare::class.java.classLoader)
        stack.edit = serializer.readStreamParcelable<MsgEdit>(MsgEdit::class.java.classLoader)
    }

    /**
     * Writes the id, the dialog entity, the last message vk id, then the draft, share and edit; a reader
     * must read in this order.
     */
    override fun writeToSerializer(s: Serializer) {
        s.writeInt(dialog.id)
        s.writeStreamParcelable(dialog.entity)
        s.writeInt(dialog.msgVkId)
        // The draft is never null, since it defaults to an empty MsgDraft.
        s.writeStreamParcelable(stack.draft)
        s.writeStreamParcelable(stack.share)
        s.writeStreamParcelable(stack.edit)
    }

    /**
     * черновик, пересылка и редактирование сообщения
     */
    private data class MsgsStack(var draft: MsgDraft = MsgDraft(), var share: MsgShare? = null,
                                 var edit: MsgEdit? = null)

    companion object {

        @JvmField
        val CREATOR: Serializer.ParcelableCreator<MsgSendState> = MsgSendStateCreator()
    }
}
