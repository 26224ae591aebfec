package com.vk.l

import android.location.Location
import android.location.LocationManager
import com.google.android.gms.location.LocationRequest
import com.vk.l.a.LocationUpdatesGooglePlayServicesObservableOnSubscribe
import io.reactivex.Observable
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

/** MSC-15: fused updates reach the subscriber until it disposes; a fresh fix is fresher than a second. */
@RunWith(RobolectricTestRunner::class)
class LocationUpdatesTest {
    @Test
    fun updatesUntilDisposed() {
        val app = RuntimeEnvironment.getApplication()
        val lm = app.getSystemService(LocationManager::class.java)
        val got = ArrayList<Location>()
        val d = Observable.create(LocationUpdatesGooglePlayServicesObservableOnSubscribe.create(app, LocationRequest.create().setInterval(1000)))
            .subscribe { got.add(it) }
        fun fix(lat: Double) = Location(LocationManager.GPS_PROVIDER).apply {
            latitude = lat; longitude = 49.1; time = System.currentTimeMillis(); elapsedRealtimeNanos = android.os.SystemClock.elapsedRealtimeNanos()
        }
        shadowOf(lm).simulateLocation(fix(55.7))
        ShadowLooper.idleMainLooper()
        assertEquals(listOf(55.7), got.map { it.latitude })
        assertTrue(got[0].isFresherThan(1000))
        d.dispose()
        shadowOf(lm).simulateLocation(fix(56.0))
        ShadowLooper.idleMainLooper()
        assertEquals(1, got.size)
    }
}
