// Stand-in for WebRTC's org.webrtc.videoengine.ThreadUtils (not served): the main-thread check only.
package org.webrtc.videoengine;

import android.os.Looper;

public final class ThreadUtils {
    private ThreadUtils() {
    }

    /** Throws unless called on the main thread. */
    public static void checkIsOnMainThread() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new IllegalStateException("Not on main thread!");
        }
    }
}
