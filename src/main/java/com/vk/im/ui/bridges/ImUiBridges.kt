package com.vk.im.ui.bridges

import android.content.Context
import com.vk.im.engine.models.dialogs.DialogExt

/** Where the messaging screens hand on to the rest of the app. */
interface ImUiBridges {
    fun users(): UsersBridge
    fun calls(): CallsBridge
    fun dialogs(): DialogsBridge

    interface UsersBridge {
        fun openProfile(context: Context, profileId: Int)
    }

    interface CallsBridge {
        fun start(context: Context, peerId: Int, source: String, video: Boolean)
    }

    interface DialogsBridge {
        fun open(context: Context, dialogId: Int)
        fun openInfo(context: Context, dialog: DialogExt)
        fun openMenu(context: Context, dialog: DialogExt)
    }

    /** The screen that hosts a chat: closes it. */
    interface CloseCallback {
        fun onClose()
    }
}
