package com.vk.core.network

import android.net.ConnectivityManager
import android.telephony.TelephonyManager

private val MOBILE_CONNECTIONS = intArrayOf(
        ConnectivityManager.TYPE_MOBILE, ConnectivityManager.TYPE_MOBILE_MMS, ConnectivityManager.TYPE_MOBILE_SUPL,
        ConnectivityManager.TYPE_MOBILE_DUN, ConnectivityManager.TYPE_MOBILE_HIPRI)

/**
 * Kinds of network connection: by ConnectivityManager type, and for mobile data by
 * TelephonyManager subtype (the generation).
 */
enum class NetworkType(private val types: IntArray, private val subtypes: IntArray) {
    WIFI(intArrayOf(ConnectivityManager.TYPE_WIFI), IntArray(0)),
    ETHERNET(intArrayOf(ConnectivityManager.TYPE_ETHERNET), IntArray(0)),
    MOBILE(MOBILE_CONNECTIONS, IntArray(0)),
    MOBILE_2G(MOBILE_CONNECTIONS, intArrayOf(
            TelephonyManager.NETWORK_TYPE_GPRS, TelephonyManager.NETWORK_TYPE_EDGE, TelephonyManager.NETWORK_TYPE_CDMA,
            TelephonyManager.NETWORK_TYPE_1xRTT, TelephonyManager.NETWORK_TYPE_IDEN)),
    MOBILE_3G(MOBILE_CONNECTIONS, intArrayOf(
            TelephonyManager.NETWORK_TYPE_UMTS, TelephonyManager.NETWORK_TYPE_EVDO_0, TelephonyManager.NETWORK_TYPE_EVDO_A,
            TelephonyManager.NETWORK_TYPE_HSDPA, TelephonyManager.NETWORK_TYPE_HSUPA, TelephonyManager.NETWORK_TYPE_HSPA,
            TelephonyManager.NETWORK_TYPE_EVDO_B, TelephonyManager.NETWORK_TYPE_EHRPD, TelephonyManager.NETWORK_TYPE_HSPAP)),
    MOBILE_4G(MOBILE_CONNECTIONS, intArrayOf(TelephonyManager.NETWORK_TYPE_LTE));

    fun matchesType(type: Int): Boolean = type in types

    fun matchesSubtype(subtype: Int): Boolean = subtype in subtypes

    companion object {
        /** The kinds told apart by connection type alone. */
        @JvmStatic
        fun connectionTypes(): Iterable<NetworkType> = listOf(WIFI, ETHERNET, MOBILE)

        /** The mobile generations, told apart by subtype. */
        @JvmStatic
        fun mobileTypes(): Iterable<NetworkType> = listOf(MOBILE_2G, MOBILE_3G, MOBILE_4G)
    }
}

/** The mobile generation of a subtype, or null for an unknown one. */
fun networkTypeOf(subtype: Int): NetworkType? = NetworkType.mobileTypes().find { it.matchesSubtype(subtype) }

/** Whether the connection is of a known kind; for mobile data, of a known generation too. */
fun matchesNetworkType(type: Int, subtype: Int): Boolean {
    val connection = NetworkType.connectionTypes().find { it.matchesType(type) } ?: return false
    return connection != NetworkType.MOBILE || networkTypeOf(subtype) != null
}
