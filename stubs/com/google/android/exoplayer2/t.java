// Stand-in for ExoPlayer 2's Renderer (minified as `t`): a() is the track type (1 audio, 2 video, 3 text),
// u() tells whether it has rendered its first output; ExoPlayer is not served.
package com.google.android.exoplayer2;

public class t {
    private final int type;
    volatile boolean started;

    public t(int type) {
        this.type = type;
    }

    public int a() {
        return type;
    }

    public boolean u() {
        return started;
    }
}
