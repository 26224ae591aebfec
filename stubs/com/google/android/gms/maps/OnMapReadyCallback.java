// Stands in for Play services maps' OnMapReadyCallback, not served by any registry.
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap map);
}
