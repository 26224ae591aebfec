// Stand-in for Google Play services' GoogleApiClient; Play services are not served. Connecting
// succeeds at once; j() is the connected check under the name its callers use.
package com.google.android.gms.common.api;

import android.content.Context;

public class GoogleApiClient {
    private final Context context;
    private boolean connected;

    public GoogleApiClient(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public void connect() {
        connected = true;
    }

    public void disconnect() {
        connected = false;
    }

    public boolean j() {
        return connected;
    }
}
