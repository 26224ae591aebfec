/*
 * Wraps a MapView that is created at once but gets its GoogleMap later through getMapAsync. Until
 * that callback runs, map is null and update() returns at once, so location or enabled changes
 * made early are only stored and take effect when the callback calls update(). After that, each
 * setter stores its value and calls update(), which recentres the camera at zoom 15 and replaces
 * the marker.
 */
package com.vk.profile.ui

import android.content.Context
import android.widget.FrameLayout
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.MapView
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions

/**
 * A map that can't be moved, centred on one location, with a pin there while enabled.
 */
class StaticMapFragment(context: Context, latitude: Double, longitude: Double) {
    val mapView = MapView(context)
    private var map: GoogleMap? = null
    private var marker: Marker? = null
    private var location = LatLng(latitude, longitude)
    private var enabled = true

    init {
        // Passing null means no saved map state is restored.
        mapView.onCreate(null)
        mapView.getMapAsync {
            map = it
            it.uiSettings.setAllGesturesEnabled(false)
            update()
        }
    }

    /** Moves the map into [container], out of whatever held it before. */
    fun attach(container: FrameLayout) {
        // Returning here keeps the map from being removed and re-added to the container it already
        // fills.
        if (mapView.parent === container) return
        (mapView.parent as? FrameLayout)?.removeView(mapView)
        // Index 0 places the map beneath every other child of the container, sized to fill it.
        container.addView(mapView, 0, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT))
    }

    fun setLocation(latitude: Double, longitude: Double) {
        location = LatLng(latitude, longitude)
        update()
    }

    fun enable() {
        enabled = true
        update()
    }

    fun disable() {
        enabled = false
        update()
    }

    private fun update() {
        val map = map ?: return
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(location, 15f))
        // The old marker is removed first, so at most one pin is ever on the map; a disabled map
        // keeps none.
        marker?.remove()
        marker = if (enabled) map.addMarker(MarkerOptions().position(location)) else null
    }
}
