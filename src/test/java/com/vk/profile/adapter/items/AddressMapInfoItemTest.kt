/*
 * Checks the community page's address-map row before and after location access. Permission is
 * denied before CommunityPage opens, so the row shows its hint, the count 5 and the first address.
 * Clicking the row requests ACCESS_FINE_LOCATION. The test then grants it, seeds a last known GPS
 * fix, and passes the grant to the activity's onRequestPermissionsResult itself. The click also
 * opens the addresses screen for group 20 at address 1 and logs two analytics actions. After
 * settling, the row shows the nearest address and hides the hint and work details.
 */
package com.vk.profile.adapter.items

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationManager
import android.view.View
import android.widget.TextView
import com.dalsaza.lite.data.Analytics
import com.vk.dto.profile.Address
import com.vk.im.ui.R
import com.vk.navigation.NavigatorActivity
import com.vk.profile.CommunityPage
import com.vk.profile.ui.community.adresses.CommunityAddressesFragment
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AddressMapInfoItemTest {

    @Test
    fun asksForLocationOpensTheAddressesAndThenShowsTheNearest() {
        val app = RuntimeEnvironment.getApplication()
        // Denied before the page opens, so the row is first bound in its no-permission state.
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        val page = CommunityPage()
        val holder = page.holder<AddressMapInfoItem.MapHolder>()
        val view = holder.itemView
        assertEquals(View.VISIBLE, view.findViewById<View>(R.id.permission_hint).visibility)
        assertEquals("5", view.findViewById<TextView>(R.id.count).text.toString())
        assertEquals("1 Quay Street, ground floor", view.findViewById<TextView>(R.id.address).text.toString())

        view.performClick()
        // The recorded request carries the request code that must be passed back in the result.
        val request = shadowOf(page.activity).lastRequestedPermission
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, request.requestedPermissions.single())
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        // The user stands by the airport: of the five addresses, "Terminal 1" is the nearest.
        val location = Location(LocationManager.GPS_PROVIDER).apply { latitude = 59.801; longitude = 30.262; time = 1 }
        // Set before the result is delivered, so the lookup that follows finds this fix.
        shadowOf(app.getSystemService(Context.LOCATION_SERVICE) as LocationManager).setLastKnownLocation(LocationManager.GPS_PROVIDER, location)
        // Robolectric does not answer permission requests, so the grant is delivered by hand with
        // the recorded code.
        page.activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(PackageManager.PERMISSION_GRANTED))

        val opened = shadowOf(page.activity).nextStartedActivity
        assertEquals(CommunityAddressesFragment::class.java.name, opened.getStringExtra(NavigatorActivity.KEY_FRAGMENT))
        val args = opened.getBundleExtra(NavigatorActivity.KEY_ARGS)!!
        assertEquals(20, args.getInt("group_id"))
        assertEquals(1, (args.getSerializable("address") as Address).id)
        // Only the last two community_screen events are compared, in order: the permission
        // request, then the address opening.
        assertEquals(listOf("permission", "address"), Analytics.committed().filter { it.name == "community_screen" }.map { it.params["action"] }.takeLast(2))

        // settle lays the page out again, so the bound row shows the address chosen from the
        // location.
        page.settle { view.findViewById<TextView>(R.id.address).text.toString() == "Terminal 1" }
        assertEquals("Terminal 1", view.findViewById<TextView>(R.id.address).text.toString())
        assertEquals(View.GONE, view.findViewById<View>(R.id.permission_hint).visibility)
        assertEquals(View.GONE, view.findViewById<View>(R.id.work_details).visibility)
        page.server.stop()
    }
}
