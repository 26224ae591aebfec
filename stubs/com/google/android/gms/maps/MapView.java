// Stands in for Play services maps' MapView, not served by any registry: a plain view that draws a
// placeholder ground and the markers' icons where the camera puts them; a tap on an icon clicks it.
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import com.google.android.gms.maps.model.Marker;

import java.util.List;

public class MapView extends View {
    private final GoogleMap map;

    public MapView(Context context) {
        super(context);
        map = new GoogleMap(this);
        setBackgroundColor(Color.rgb(0xE8, 0xE4, 0xD8));
    }

    public void onCreate(Bundle state) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }

    /** The map is ready at once; the callback runs on the next frame, as the real one does. */
    public void getMapAsync(final OnMapReadyCallback callback) {
        post(new Runnable() {
            public void run() {
                callback.onMapReady(map);
            }
        });
    }

    private int[] box(Marker m, Point p) {
        Bitmap b = m.getIcon() == null ? null : m.getIcon().getBitmap();
        int w = b == null ? 24 : b.getWidth(), h = b == null ? 24 : b.getHeight();
        int l = Math.round(p.x - w * m.getAnchorU()), t = Math.round(p.y - h * m.getAnchorV());
        return new int[]{l, t, l + w, t + h};
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Projection projection = map.getProjection();
        for (Marker m : map.getMarkers()) {
            if (m.getIcon() == null) continue;
            int[] b = box(m, projection.toScreenLocation(m.getPosition()));
            canvas.drawBitmap(m.getIcon().getBitmap(), b[0], b[1], null);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || !isClickable()) return false;
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            Projection projection = map.getProjection();
            List<Marker> markers = map.getMarkers();
            for (int i = markers.size() - 1; i >= 0; i--) {
                int[] b = box(markers.get(i), projection.toScreenLocation(markers.get(i).getPosition()));
                if (event.getX() >= b[0] && event.getX() <= b[2] && event.getY() >= b[1] && event.getY() <= b[3]) {
                    map.clickMarker(markers.get(i));
                    return true;
                }
            }
            return performClick();
        }
        return true;
    }
}
