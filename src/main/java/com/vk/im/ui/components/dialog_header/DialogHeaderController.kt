/*
 * Routes user actions from the dialog header's info and edit components to the app bridges.
 * Profile, call and dialog actions go to the matching bridge with the stored context, a close goes
 * to the close callback, and a cancel goes to cancelEdit. Both callbacks are inner classes, so
 * each one must be created from a controller instance and shares that controller's fields.
 */
package com.vk.im.ui.components.dialog_header

import com.vk.im.engine.models.Member
import com.vk.im.engine.models.dialogs.DialogExt
import com.vk.im.ui.components.dialog_header.edit.DialogHeaderEditComponentCallback
import com.vk.im.ui.components.dialog_header.info.DialogHeaderInfoComponentCallback

/**
 * @suppress Implementation detail
 */
internal class DialogHeaderController(val context: android.content.Context, val bridges: com.vk.im.ui.bridges.ImUiBridges, val callback: com.vk.im.ui.bridges.ImUiBridges.CloseCallback, val cancelEdit: () -> Unit) {
    inner class InfoCallback : DialogHeaderInfoComponentCallback {
        override fun onCloseClick(dialogId: Long) {
            callback.onClose()
        }

        override fun onMemberClick(user: Member) {
            bridges.users().openProfile(context, user.getProfileId())
        }

        override fun onMemberCallClick(user: Member, video: Boolean) {
            bridges.calls().start(context, user.id, "im_header", video)
        }

        override fun onDialogInfoClick(dialog: DialogExt) {
            bridges.dialogs().openInfo(context, dialog)
        }

        override fun onDialogMenuClick(dialog: DialogExt) {
            bridges.dialogs().openMenu(context, dialog)
        }

        override fun onDialogOpenClick(dialogId: Long) {
            // open takes an Int, so toInt keeps only the low 32 bits of the Long dialog id.
            bridges.dialogs().open(context, dialogId.toInt())
        }
    }

    inner class EditCallback : DialogHeaderEditComponentCallback {
        override fun onCancelClick() {
            cancelEdit()
        }
    }
}
