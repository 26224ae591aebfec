// Stand-in for the Java side of the app's native media library (libmedianative), which no registry serves.
package com.vk.medianative;

import android.graphics.Bitmap;

public class MediaNative {
    public static class EncoderHandler {
        /** What the native encoder reports back while it works. */
        public interface Callback {
            void onBytes(int bytes);

            Bitmap onOverlay();

            void onProgress(int percent);
        }
    }
}
