/*
 * Checks that a failed nearest-address load shows the "Error" toast. The permission is denied
 * first, so tapping the map holder records a permission request. The server is then stopped, the
 * permission granted, a last known GPS location planted, and the recorded request answered as
 * granted. settle waits for any toast before its text is compared.
 */
package com.vk.profile.utils

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationManager
import com.vk.profile.CommunityPage
import com.vk.profile.adapter.items.AddressMapInfoItem
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class ErrorToastConsumerTest {

    @Test
    fun aFailedNearestAddressLoadShowsTheErrorToast() {
        val app = RuntimeEnvironment.getApplication()
        // Denied up front, so the click below leads to a permission request that
        // lastRequestedPermission can read.
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        val page = CommunityPage()
        page.holder<AddressMapInfoItem.MapHolder>().itemView.performClick()
        val request = shadowOf(page.activity).lastRequestedPermission
        // Stopped before the grant, so the load that follows it cannot succeed.
        page.server.stop()
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        val location = Location(LocationManager.GPS_PROVIDER).apply { latitude = 59.93; longitude = 30.33; time = 1 }
        shadowOf(app.getSystemService(Context.LOCATION_SERVICE) as LocationManager).setLastKnownLocation(LocationManager.GPS_PROVIDER, location)
        // Answers with the recorded request code and permissions, marking the one permission as
        // granted.
        page.activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(PackageManager.PERMISSION_GRANTED))
        page.settle { ShadowToast.getTextOfLatestToast() != null }
        assertEquals("Error", ShadowToast.getTextOfLatestToast())
    }
}
