// Stands in for android-maps-utils' ClusterItem: the library builds on Play services maps, which no
// registry serves, so its used members stand in over the maps stand-in.
package com.google.maps.android.clustering;

import com.google.android.gms.maps.model.LatLng;

public interface ClusterItem {
    LatLng getPosition();
}
