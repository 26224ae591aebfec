/*
 * Converts the header State into the view controller's RefreshInfo and DialogInfo values.
 */
package com.vk.im.ui.components.dialog_header.info

import com.vk.api.internal.utils.NetworkBroadcastReceiver
import com.vk.im.engine.models.SyncState
import com.vk.im.ui.components.viewcontrollers.dialog_header.info.DialogInfo
import com.vk.im.ui.components.viewcontrollers.dialog_header.info.RefreshInfo

internal object VcUtils {
    fun toRefreshInfo(state: State): RefreshInfo {
        // CONNECTING splits on network availability, e.g. no network gives WAIT_FOR_NETWORK;
        // CONNECTED still reports REFRESHING while state.isRefreshing is set; any other sync state
        // maps to DISCONNECTED.
        return when (state.syncState) {
            SyncState.CONNECTING -> if (NetworkBroadcastReceiver.isNetworkAvailable()) RefreshInfo.CONNECTING else RefreshInfo.WAIT_FOR_NETWORK
            SyncState.REFRESHING -> RefreshInfo.REFRESHING
            SyncState.CONNECTED -> if (state.isRefreshing) RefreshInfo.REFRESHING else RefreshInfo.CONNECTED
            else -> RefreshInfo.DISCONNECTED
        }
    }

    fun toDialogInfo(state: State): DialogInfo {
        // Builds a fresh DialogInfo on each call, taking the dialog from state and profiles from
        // state.dialogExt.
        return DialogInfo().apply {
            dialog = state.dialog
            profiles = state.dialogExt.profiles
        }
    }
}
