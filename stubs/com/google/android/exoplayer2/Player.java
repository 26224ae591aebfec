// Stand-in for ExoPlayer 2's Player.EventListener; ExoPlayer is not served.
package com.google.android.exoplayer2;

public interface Player {
    interface EventListener {
        /** States: 1 idle, 2 buffering, 3 ready, 4 ended. */
        void onPlayerStateChanged(boolean playWhenReady, int playbackState);

        void onPlayerError(Exception error);
    }
}
