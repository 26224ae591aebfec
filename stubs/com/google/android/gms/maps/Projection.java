// Stands in for Play services maps' Projection, not served by any registry: Web Mercator over the
// stand-in map's camera, the target at the centre of the view (less the padding).
package com.google.android.gms.maps;

import android.graphics.Point;
import com.google.android.gms.maps.model.LatLng;

public final class Projection {
    private final GoogleMap map;

    Projection(GoogleMap map) {
        this.map = map;
    }

    /** World pixels at zoom: 256 dp tiles, 2^zoom of them across. */
    static double[] world(LatLng p, float zoom, float density) {
        double size = 256 * density * Math.pow(2, zoom);
        double x = (p.longitude + 180) / 360 * size;
        double sin = Math.sin(Math.toRadians(p.latitude));
        double y = (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * size;
        return new double[]{x, y};
    }

    public Point toScreenLocation(LatLng p) {
        float zoom = map.getCameraPosition().zoom;
        double[] c = world(map.getCameraPosition().target, zoom, map.density);
        double[] w = world(p, zoom, map.density);
        int cx = (map.width + map.padLeft - map.padRight) / 2, cy = (map.height + map.padTop - map.padBottom) / 2;
        return new Point((int) Math.round(w[0] - c[0] + cx), (int) Math.round(w[1] - c[1] + cy));
    }
}
