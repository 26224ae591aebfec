/*
 * Maps a security capability string to NetworkType by exact, case-sensitive match; any unknown
 * string throws IllegalArgumentException carrying that string.
 */
package com.vk.core.network

import com.vk.core.network.NetworkWifiManager.NetworkType

class NetworkTypeParser private constructor() {

    fun parse(capabilities: String?): NetworkType {
        // A null value is treated like "nopass" instead of raising an error.
        if (capabilities == null) {
            return NetworkType.NO_PASSWORD
        }

        return when (capabilities) {
            "nopass" -> {
                NetworkType.NO_PASSWORD
            }
            "WEP" -> {
                NetworkType.WEP
            }
            "WPA" -> {
                NetworkType.WPA
            }
            "WPA2" -> {
                // WPA2 shares the WPA type; only WPA2-EAP has its own.
                NetworkType.WPA
            }
            "WPA2-EAP" -> {
                NetworkType.WPA2_EAP
            }
            else -> throw IllegalArgumentException(capabilities)
        }
    }
}
