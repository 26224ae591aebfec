// Stand-in for ExoPlayer 2's RenderersFactory; ExoPlayer is not served.
package com.google.android.exoplayer2;

public interface RenderersFactory {
    t[] createRenderers();
}
