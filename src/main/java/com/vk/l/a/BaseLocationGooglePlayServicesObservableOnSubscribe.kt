/*
 * Fixes the Google Play Services client API to LocationServices for location subscribers of type
 * T.
 */
package com.vk.l.a

import android.content.Context
import com.google.android.gms.location.LocationServices

abstract class BaseLocationGooglePlayServicesObservableOnSubscribe<T> protected constructor(ctx: Context) : BaseGooglePlayServicesObservableOnSubscribe<T>(ctx, LocationServices.API)
