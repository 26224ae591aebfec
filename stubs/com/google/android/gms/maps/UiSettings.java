// Stands in for Play services maps' UiSettings, not served by any registry: keeps whether gestures are
// on; the stand-in map never pans or zooms.
package com.google.android.gms.maps;

public final class UiSettings {
    private boolean gestures = true;

    public void setAllGesturesEnabled(boolean enabled) {
        gestures = enabled;
    }
}
