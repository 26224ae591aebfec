/*
 * Derives the effective sync period: the config's period when it is positive, the state is
 * CONNECTED and the network is up, otherwise 0; resetConfig clears the config's listener.
 */
package com.vk.im.engine

import com.vk.api.internal.utils.NetworkBroadcastReceiver
import com.vk.im.engine.models.SyncState

val ImEngine.syncPeriod: Long
    get() = environment.syncPeriod

val ImEnvironment.syncPeriod: Long
    get() = config.resolveSyncPeriod(syncStateWithoutLock ?: SyncState.DISCONNECTED)

private fun ImConfig.resolveSyncPeriod(syncState: SyncState): Long {
    val hasPeriod = syncPeriod > 0
    val isConnected = syncState == SyncState.CONNECTED
    val isNetworkAvailable = NetworkBroadcastReceiver.isNetworkAvailable()
    return if (hasPeriod && isConnected && isNetworkAvailable) {
        syncPeriod
    } else 0
}

fun ImEngine.resetConfig() {
    config = config.copy(listener = null)
}
