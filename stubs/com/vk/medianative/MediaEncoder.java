// Stand-in for the native encoder of the app's media library (libmedianative), which no registry serves.
// The native library transcodes; this stand-in copies the input to the output in chunks, asks for the
// overlay once and reports progress and bytes as the native code does.
package com.vk.medianative;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class MediaEncoder {
    /** Settings under the field names the callers use (width b, bitrate c, height d, ...). */
    public static class MediaEncoderSettings {
        public final MediaNative.EncoderHandler.Callback a;
        public int b, c, d, e, f, g, h, l;
        public String i, j, k;
        public Object m;

        public MediaEncoderSettings(MediaNative.EncoderHandler.Callback callback) {
            a = callback;
        }
    }

    private final MediaEncoderSettings settings;
    private volatile boolean released;

    private MediaEncoder(MediaEncoderSettings settings) {
        this.settings = settings;
    }

    public static MediaEncoder create(MediaEncoderSettings settings) {
        return new MediaEncoder(settings);
    }

    public boolean encode() {
        settings.a.onOverlay();
        try (FileInputStream in = new FileInputStream(settings.i);
             FileOutputStream out = new FileOutputStream(settings.j)) {
            long total = Math.max(1, in.getChannel().size());
            byte[] buf = new byte[64 * 1024];
            int done = 0;
            for (int n; !released && (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
                done += n;
                settings.a.onBytes(done);
                settings.a.onProgress((int) (done * 100L / total));
            }
            return !released;
        } catch (IOException e) {
            return false;
        }
    }

    public void release() {
        released = true;
    }
}
