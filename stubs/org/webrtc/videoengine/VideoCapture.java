// Stand-in for the WebRTC Java video engine's camera capture, which no registry serves: it keeps the
// surface view the camera preview goes to (the engine draws the local camera there).
package org.webrtc.videoengine;

import android.content.Context;
import android.view.SurfaceView;

public class VideoCapture {
    private static SurfaceView surfaceForCamera;
    private static boolean frontCamera;

    public static void SetSurfaceForCamera(Context context, Boolean front, SurfaceView surface) {
        frontCamera = front;
        surfaceForCamera = surface;
    }

    public static SurfaceView getSurfaceForCamera() {
        return surfaceForCamera;
    }
}
