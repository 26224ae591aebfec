// Stand-in for Google Play services' Api (an API that a GoogleApiClient connects to); Play services are not served.
package com.google.android.gms.common.api;

public final class Api<O> {
    public final String name;

    public Api(String name) {
        this.name = name;
    }
}
