// Stands in for android-maps-utils' Cluster (see ClusterItem): items grouped near one position.
package com.google.maps.android.clustering;

import com.google.android.gms.maps.model.LatLng;

import java.util.Collection;

public interface Cluster<T extends ClusterItem> {
    /** The mean position of the items. */
    LatLng getPosition();

    Collection<T> getItems();

    int getSize();
}
