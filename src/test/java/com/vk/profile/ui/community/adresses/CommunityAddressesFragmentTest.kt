/*
 * Opens CommunityAddressesFragment through its Builder with group 20, a photo URL and a starting
 * Address. It waits for six list rows and for the GoogleMap, then checks that the markers cluster
 * into three and that the preview starts on the given address. Tapping the north marker should
 * switch the preview to address 5, and back should hide the preview's parent instead of leaving.
 * find() walks the view tree to locate views by class, and settle() pumps the looper while
 * re-laying out the root each round.
 */
package com.vk.profile.ui.community.adresses

import android.os.SystemClock
import android.support.v4.app.FragmentActivity
import android.support.v7.widget.RecyclerView
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.MapView
import com.vk.api.sdk.VKApiManager
import com.vk.dto.profile.Address
import com.vk.navigation.NavigatorActivity
import com.vk.profile.CommunityPage
import com.vk.stub.server.StubServer
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class CommunityAddressesFragmentTest {

    /**
     * Depth-first search: returns the view itself if it matches, else the first match among its
     * children in order, else null. The lazy sequence stops at the first hit.
     */
    private fun <T : View> find(v: View, type: Class<T>): T? = if (type.isInstance(v)) type.cast(v)
            else (v as? ViewGroup)?.let { g -> (0 until g.childCount).asSequence().mapNotNull { find(g.getChildAt(it), type) }.firstOrNull() }

    @Test
    fun showsClusteredAddressesAndPreviewsTheTappedOne() {
        val server = StubServer.start(0)
        System.setProperty(VKApiManager.HOST_SETTING, server.url())
        // Address id 1 is the one the preview must show first, as the assertion on addressView
        // checks.
        val start = Address(JSONObject("""{"id": 1, "latitude": 59.93, "longitude": 30.33, "title": "Harbour Coffee on the Quay"}"""))
        val intent = CommunityAddressesFragment.Builder(20, "https://photos.local/g20.jpg", start).intent(RuntimeEnvironment.getApplication())
        val activity = Robolectric.buildActivity(NavigatorActivity::class.java, intent).setup().get() as FragmentActivity
        val root = activity.supportFragmentManager.fragments.single().view!!
        val list = find(root, RecyclerView::class.java)!!
        // Runs all 300 rounds whatever done() says. It idles and sleeps 20 ms only while done() is
        // false, but it lays out the root at 1600 every round. It never fails by itself, so each
        // call is followed by an assertion.
        fun settle(done: () -> Boolean) = repeat(300) {
            if (!done()) { ShadowLooper.idleMainLooper(); Thread.sleep(20) }
            CommunityPage.layout(root, 1600)
        }
        settle { list.adapter!!.itemCount == 6 }
        assertEquals(6, list.adapter!!.itemCount)
        var map: GoogleMap? = null
        val mapView = find(root, MapView::class.java)!!
        // The callback stores the map, and settle waits until it has been called.
        mapView.getMapAsync { map = it }
        settle { map != null }
        // The three addresses in the centre are one cluster; the airport and the north one stand alone.
        assertEquals(3, map!!.markers.size)
        val addressView = find(root, AddressView::class.java)!!
        assertEquals(1, addressView.address!!.id)

        // Exact double comparison, so it finds the marker only if its position keeps the literal
        // 60.05.
        val north = map!!.markers.first { it.position.latitude == 60.05 }
        // Converts the marker position to screen pixels, so the touch below lands on it.
        val point = map!!.projection.toScreenLocation(north.position)
        val t = SystemClock.uptimeMillis()
        // A DOWN and an UP at the same point, 50 ms apart, form a tap on the map.
        mapView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, point.x.toFloat(), point.y.toFloat(), 0))
        mapView.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, point.x.toFloat(), point.y.toFloat(), 0))
        settle { addressView.address?.id == 5 }
        assertEquals("Harbour Coffee North", addressView.address!!.title)

        activity.onBackPressed()
        // Expects INVISIBLE, not GONE, so the test fails if the preview is removed from layout
        // instead.
        settle { (addressView.parent as View).visibility == View.INVISIBLE }
        assertEquals(View.INVISIBLE, (addressView.parent as View).visibility)
        server.stop()
    }
}
