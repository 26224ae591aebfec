package com.vk.core.network

/**
 * Wi-Fi networks as the app sees them.
 */
class NetworkWifiManager {

    /** How a Wi-Fi network is secured. */
    enum class NetworkType {
        NO_PASSWORD,
        WEP,
        WPA,
        WPA2_EAP
    }
}
