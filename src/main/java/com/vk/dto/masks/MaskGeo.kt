/*
 * Holds a possibly null array of MaskLocation entries, each with coordinates and a radius, and
 * tells whether a given Location lies inside any of them. The array goes to and from a Serializer
 * through MaskLocation.CREATOR.
 */
package com.vk.dto.masks

import android.location.Location
import com.vk.core.serialize.Serializer

/**
 * Набор локаций.
 */
class MaskGeo(private val locations: Array<MaskLocation?>?) : Serializer.StreamParcelableAdapter() {

    override fun writeToSerializer(s: Serializer) {
        s.writeArray(locations)
    }

    fun isNearLocation(location: Location): Boolean {
        // distanceBetween puts the distance in meters at index 0 and the bearings at indices 1 and
        // 2, so size 3 holds every result.
        val results = FloatArray(3)
        locations?.forEach {
            if (it != null) {
                Location.distanceBetween(it.latitude, it.longitude, location.latitude, location.longitude, results)
                // It returns on the first location whose distance is within its radius, bounds
                // included, and skips null entries.
                if (!results.isEmpty() && results[0] <= it.radius) {
                    return true
                }
            }
        }
        return false
    }

    companion object {

        @JvmField
        val CREATOR = object : Serializer.ParcelableCreator<MaskGeo>() {

            override fun newArray(size: Int): Array<MaskGeo?> {
                return arrayOfNulls(size)
            }

            override fun createFromSerializer(s: Serializer): MaskGeo {
                return MaskGeo(s.readArray(MaskLocation.CREATOR))
            }
        }
    }
}
