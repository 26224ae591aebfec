// Stand-in for ExoPlayer 2's Format (minified as `q`): width k, height l, rotation n; ExoPlayer is not served.
package com.google.android.exoplayer2;

public final class q {
    public final int k;
    public final int l;
    public final int n;

    public q(int width, int height, int rotation) {
        k = width;
        l = height;
        n = rotation;
    }
}
