/*
 * Finds the community address nearest the user. onLocationAvailable reads the newest last-known
 * location from the activity's LocationManager and requests addresses near it. It keeps the first
 * result in nearestAddress and rebinds the map holder if that holder still exists.
 * onPermissionGranted records the permission and retries; release disposes the request and drops
 * the activity.
 */
package com.vk.profile.presenter.controllers

import android.app.Activity
import android.content.Context
import android.location.Location
import android.location.LocationManager
import com.dalsaza.lite.api.ExtendedCommunityProfile
import com.dalsaza.lite.api.groups.GroupsGetAddresses
import com.vk.dto.profile.Address
import com.vk.profile.adapter.items.AddressMapInfoItem
import com.vk.profile.utils.subscribeOrToast
import io.reactivex.disposables.Disposable
import java.lang.ref.WeakReference

/**
 * The address block's location: once the user's location is known, loads the community's address
 * nearest to it and shows it in the block.
 */
class CommunityLocationController(var activity: Activity?, val groupId: Int) {
    /**
     * Held weakly, so the controller does not keep a recycled map holder alive.
     */
    private var holder: WeakReference<AddressMapInfoItem.MapHolder>? = null
    private var loading: Disposable? = null
    var isPermissionGranted = false
    var nearestAddress: Address? = null
        private set

    fun setHolder(holder: WeakReference<AddressMapInfoItem.MapHolder>) {
        this.holder = holder
    }

    /** Loads the nearest address once, when a last location is known. */
    fun onLocationAvailable(profile: ExtendedCommunityProfile) {
        // Once a request has started, even one that has finished or been disposed, no later call
        // requests again.
        if (loading != null) return
        // With no known location nothing is requested, so loading stays null and a later call can
        // try again.
        val location = lastLocation() ?: return
        // Communities carry negative uids, so the absolute value is passed. Only the list's first
        // address is used, and an empty list leaves nearestAddress null.
        loading = GroupsGetAddresses(Math.abs(profile.profile.uid), 0, 1).near(location.latitude, location.longitude)
                .toUiObservable().subscribeOrToast { list ->
                    nearestAddress = list.firstOrNull()
                    holder?.get()?.rebind()
                }
    }

    fun onPermissionGranted(profile: ExtendedCommunityProfile) {
        isPermissionGranted = true
        onLocationAvailable(profile)
    }

    fun release() {
        loading?.dispose()
        activity = null
    }

    private fun lastLocation(): Location? {
        // No activity or no location service gives null.
        val manager = activity?.getSystemService(Context.LOCATION_SERVICE) as LocationManager? ?: return null
        return try {
            // Of the enabled providers' last fixes, the newest by time wins and providers without
            // a fix are skipped. A missing location permission shows up as SecurityException and
            // yields null.
            manager.getProviders(true).mapNotNull { manager.getLastKnownLocation(it) }.maxByOrNull { it.time }
        } catch (e: SecurityException) {
            null
        }
    }
}
