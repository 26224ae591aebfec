package com.vk.im.ui.components.viewcontrollers.dialog_header.info

import com.vk.im.engine.models.ProfilesInfo
import com.vk.im.engine.models.dialogs.Dialog

/** What the header shows of a dialog. */
class DialogInfo {
    var dialog: Dialog? = null
    var profiles: ProfilesInfo = ProfilesInfo()
}

/** The connection line of the header. */
enum class RefreshInfo { CONNECTING, WAIT_FOR_NETWORK, REFRESHING, CONNECTED, DISCONNECTED }
