/*
 * Tells whether a map point sits on a plain address's coordinates; the public method hands
 * straight to the private check, and a null point never matches.
 */
package com.vk.profile.ui.community.adresses;

import com.google.android.gms.maps.model.LatLng;
import com.vk.dto.profile.PlainAddress;

public final class AddressLocationMatcher {
    public static final boolean matchesLocation(LatLng latLng, PlainAddress plainAddress) {
        return matchesLocationImpl(latLng, plainAddress);
    }

    private static final boolean matchesLocationImpl(LatLng latLng, PlainAddress address) {
        if (latLng == null) {
            return false;
        }
        // Both coordinates must be exactly equal as doubles, so a point even slightly off does not
        // match.
        if (latLng.latitude == address.latitude && latLng.longitude == address.longitude) {
            return true;
        }
        return false;
    }
}
