package com.vk.l.a

import android.location.Location
import com.google.android.gms.location.LocationListener
import io.reactivex.ObservableEmitter

/** Passes each location update on to the subscriber. */
class EmitterLocationCallback(private val emitter: ObservableEmitter<in Location>) : LocationListener {
    override fun onLocationChanged(location: Location) {
        if (!emitter.isDisposed) emitter.onNext(location)
    }
}
