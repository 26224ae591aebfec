package com.vk.profile.data

import com.google.android.gms.maps.model.LatLng
import com.google.maps.android.clustering.ClusterItem
import com.vk.dto.profile.Address

/**
 * An address as an item of the map's clustering.
 */
class AddressClusterAdapter(val address: Address) : ClusterItem {
    private val position = LatLng(address.latitude, address.longitude)

    override fun getPosition() = position
}
