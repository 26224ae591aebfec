// Stand-in for Google Play services' location LocationListener; Play services are not served.
package com.google.android.gms.location;

import android.location.Location;

public interface LocationListener {
    void onLocationChanged(Location location);
}
