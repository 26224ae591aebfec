/*
 * Adapts fused location updates for a given LocationRequest into an RxJava ObservableOnSubscribe
 * of Location. onSubscribe wraps the emitter in an EmitterLocationCallback, stores it and
 * registers it for updates, while onDispose removes that stored listener, so disposal relies on
 * onSubscribe having run first.
 */
package com.vk.l.a

import android.annotation.SuppressLint
import android.content.Context
import android.location.Location
import com.google.android.gms.common.api.GoogleApiClient
import com.google.android.gms.location.LocationListener
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationServices
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe

class LocationUpdatesGooglePlayServicesObservableOnSubscribe private constructor(
    context: Context,
    private val locationRequest: LocationRequest
) : BaseLocationGooglePlayServicesObservableOnSubscribe<Location>(context) {

    companion object {
        fun create(context: Context, locationRequest: LocationRequest): ObservableOnSubscribe<out Location> {
            return LocationUpdatesGooglePlayServicesObservableOnSubscribe(context, locationRequest)
        }
    }

    /**
     * Null until onSubscribe runs.
     */
    private var locationCallback: LocationListener? = null

    /**
     * Removal is skipped unless apiClient.j() returns true.
     */
    override fun onDispose(apiClient: GoogleApiClient) {
        if (apiClient.j()) {
            LocationServices.FusedLocationApi.removeLocationUpdates(apiClient, locationCallback)
        }
    }

    @SuppressLint("MissingPermission")
    override fun onSubscribe(apiClient: GoogleApiClient, emitter: ObservableEmitter<in Location>) {
        // Kept in a field because removal needs this same listener instance.
        locationCallback = EmitterLocationCallback(emitter)
        LocationServices.FusedLocationApi.requestLocationUpdates(apiClient, locationRequest, locationCallback)
    }
}
