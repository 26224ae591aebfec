/*
 * Singleton that reports device state, such as network type and subtype, signal level, wired
 * headset, idle mode, music playback and SIM country. It queries system services through
 * AppContextHolder.context on every access, and nothing is cached. Network getters build on
 * activeNetworkType and activeNetworkSubtype, which return -1 when there is no active network.
 * signalLevel picks its source by connection type: the Wi-Fi level, the registered-cell level, a
 * fixed 4 for Ethernet, or 0 otherwise. It returns -1 when the needed permission is missing.
 */
package com.vk.core.util

import android.Manifest
import android.annotation.SuppressLint
import android.annotation.TargetApi
import android.content.Context
import android.media.AudioDeviceInfo
import android.media.AudioManager
import android.net.ConnectivityManager
import android.net.ConnectivityManager.TYPE_ETHERNET
import android.net.ConnectivityManager.TYPE_MOBILE
import android.net.ConnectivityManager.TYPE_MOBILE_DUN
import android.net.ConnectivityManager.TYPE_MOBILE_HIPRI
import android.net.ConnectivityManager.TYPE_MOBILE_MMS
import android.net.ConnectivityManager.TYPE_MOBILE_SUPL
import android.net.ConnectivityManager.TYPE_WIFI
import android.net.NetworkInfo
import android.net.wifi.WifiManager
import android.os.Build
import android.os.PowerManager
import android.support.v4.util.ArrayMap
import android.telephony.CellInfoCdma
import android.telephony.CellInfoGsm
import android.telephony.CellInfoLte
import android.telephony.CellInfoWcdma
import android.telephony.TelephonyManager

import com.vk.core.network.NetworkType
import com.vk.core.network.matchesNetworkType
import com.vk.core.network.networkTypeOf

/**
 * The lint warning is suppressed because the signal getters check their permissions at runtime
 * through hasPermission before touching the managers.
 */
@SuppressLint("MissingPermission")
object DeviceState {

    @get:TargetApi(value = 1)
    private val connectivityManager: ConnectivityManager
        get() = appContext.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

    private val wifiManager: WifiManager
        get() = appContext.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager

    private val telephonyManager: TelephonyManager
        get() = appContext.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager

    @get:TargetApi(value = 1)
    private val powerManager: PowerManager
        get() = appContext.getSystemService(Context.POWER_SERVICE) as PowerManager

    @get:TargetApi(value = 1)
    private val audioManager: AudioManager
        get() = appContext.getSystemService(Context.AUDIO_SERVICE) as AudioManager

    private val appContext: Context
        get() = AppContextHolder.context

    @get:TargetApi(value = 23)
    private val isDeviceIdle: Boolean
        get() = powerManager.isDeviceIdleMode

    /**
     * Only outputs of type TYPE_WIRED_HEADSET or TYPE_WIRED_HEADPHONES count here.
     */
    @get:TargetApi(value = 23)
    private val hasWiredDevice: Boolean
        get() = audioManager.getDevices(AudioManager.GET_DEVICES_OUTPUTS)
                .filter { it.type == AudioDeviceInfo.TYPE_WIRED_HEADSET || it.type == AudioDeviceInfo.TYPE_WIRED_HEADPHONES }
                .any()

    val sdkVersion: Int
        get() = Build.VERSION.SDK_INT

    val isWiredHeadsetOn: Boolean
        get() {
            val sdk = sdkVersion
            // API 1 to 22 uses the legacy isWiredHeadsetOn. API 23 and later scan the output
            // devices for wired headsets or headphones.
            return if (1 <= sdk && 22/*LOLLIPOP_MR1*/ >= sdk) audioManager.isWiredHeadsetOn else hasWiredDevice
        }

    val isDeviceIdleMode: Boolean
        get() {
            val sdk = Build.VERSION.SDK_INT
            // Below API 23 device idle mode does not exist, so this reports false there.
            return if (1 <= sdk && 22/*LOLLIPOP_MR1*/ >= sdk) false else isDeviceIdle
        }

    // Signal level of the registered cell matching the given subtype, or of the strongest one
    private fun getMobileSignalLevel(networkSubtype: Int): Int {
        if (!appContext.hasPermission(Manifest.permission.ACCESS_COARSE_LOCATION)) {
            // -1 marks a missing permission, which keeps it apart from 0, meaning no usable cell
            // data.
            return -1
        }
        // Only cells the device is registered on count. allCellInfo may return null, which is
        // handled below.
        val cells = telephonyManager.allCellInfo?.filter { it.isRegistered }
        val type = networkTypeOf(networkSubtype)
        if (type == null || cells == null || cells.isEmpty()) {
            return 0
        }
        // One slot per network generation. CDMA and WCDMA share the 3G slot, and a later cell of
        // the same generation overwrites an earlier one.
        val signalStrength = ArrayMap<NetworkType, Int>()
        for (cell in cells) {
            when (cell) {
                is CellInfoGsm -> signalStrength[NetworkType.MOBILE_2G] = cell.cellSignalStrength.level
                is CellInfoCdma -> signalStrength[NetworkType.MOBILE_3G] = cell.cellSignalStrength.level
                is CellInfoWcdma -> signalStrength[NetworkType.MOBILE_3G] = cell.cellSignalStrength.level
                is CellInfoLte -> signalStrength[NetworkType.MOBILE_4G] = cell.cellSignalStrength.level
            }
        }
        // Prefers the generation of the active subtype and falls back to the strongest level
        // present. For example, if the subtype maps to 4G but only a GSM cell at level 2 is
        // registered, the result is 2.
        return signalStrength[type] ?: signalStrength.values.maxOrNull() ?: 0
    }

    private val wifiSignalLevel: Int
        get() {
            if (!AppContextHolder.context.hasPermission(Manifest.permission.ACCESS_WIFI_STATE)) {
                return -1
            } else {
                val wifiInfo = wifiManager.connectionInfo
                // calculateSignalLevel with 5 levels returns 0 to 4; for example, an RSSI of -50
                // maps to 4.
                return if (wifiInfo == null) 0 else WifiManager.calculateSignalLevel(wifiInfo.rssi, 5)
            }
        }

    val isMusicActive: Boolean
        get() = audioManager.isMusicActive

    val networkTypeName: String
        get() = NetworkType.connectionTypes().find { it.matchesType(activeNetworkType) }?.toString()?.toLowerCase()
                ?: activeNetworkType.toString()

    val mobileNetworkTypeName: String
        get() {
            // Returns an empty string when the active network is not mobile.
            return if (NetworkType.MOBILE.matchesType(activeNetworkType)) {
                val subtype = activeNetworkSubtype
                val type = NetworkType.mobileTypes().find { it.matchesSubtype(subtype) }
                type?.toString()?.toLowerCase() ?: activeNetworkSubtype.toString()
            } else {
                ""
            }
        }

    val activeNetworkType: Int
        get() = connectivityManager.activeNetworkInfo?.type ?: -1

    val activeNetworkSubtype: Int
        get() = connectivityManager.activeNetworkInfo?.subtype ?: -1

    val isNetworkConnected: Boolean
        get() = connectivityManager.activeNetworkInfo?.isConnectedOrConnecting ?: false

    val isMobileData: Boolean
        get() = when (activeNetworkType) {
            TYPE_MOBILE,
            TYPE_MOBILE_MMS,
            TYPE_MOBILE_SUPL,
            TYPE_MOBILE_DUN,
            TYPE_MOBILE_HIPRI -> true
            else -> false
        }

    val isWifi: Boolean get() = activeNetworkType == TYPE_WIFI

    val is3G: Boolean
        get() = NetworkType.MOBILE_3G.matchesSubtype(activeNetworkSubtype)

    val isLte: Boolean
        get() = NetworkType.MOBILE_4G.matchesSubtype(activeNetworkSubtype)

    val isEdge: Boolean
        get() = activeNetworkSubtype == TelephonyManager.NETWORK_TYPE_EDGE

    val isGprs: Boolean
        get() = activeNetworkSubtype == TelephonyManager.NETWORK_TYPE_GPRS

    val isNetworkMatched: Boolean
        get() = matchesNetworkType(activeNetworkType, activeNetworkSubtype)

    val activeNetworkInfo: NetworkInfo?
        get() = connectivityManager.activeNetworkInfo

    val networkTypeLabel: String
        get() = when {
            isWifi -> "wi-fi"
            isLte -> "LTE"
            is3G -> "3G"
            isEdge -> "EDGE"
            isGprs -> "GPRS"
            !isNetworkConnected -> "none"
            else -> "undefine"
        }

    val simCountryCode: String
        get() = telephonyManager.simCountryIso.toUpperCase()

    val signalLevel: Int
        get() {
            return if (isWifi) {
                wifiSignalLevel
            } else if (isMobileData) {
                getMobileSignalLevel(activeNetworkSubtype)
            } else if (activeNetworkType == TYPE_ETHERNET) {
                // Ethernet is reported as 4, the top of the 0 to 4 scale used for Wi-Fi.
                4
            } else {
                0
            }
        }
}
