// Stands in for Fresco's IterativeBoxBlurPostProcessor (com.facebook.fresco:nativeimagefilters), whose
// blur runs in a native library that can't load under Robolectric: the same iterated box blur in Java.
package com.facebook.imagepipeline.postprocessors;

import android.graphics.Bitmap;

import com.facebook.imagepipeline.request.BasePostprocessor;

public class IterativeBoxBlurPostProcessor extends BasePostprocessor {
    private final int iterations;
    private final int radius;

    public IterativeBoxBlurPostProcessor(int iterations, int radius) {
        this.iterations = iterations;
        this.radius = radius;
    }

    /** Blurs the bitmap in place: each pass averages every pixel over a (2r+1) window, rows then columns. */
    @Override
    public void process(Bitmap bitmap) {
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        int[] px = new int[w * h];
        bitmap.getPixels(px, 0, w, 0, 0, w, h);
        for (int i = 0; i < iterations; i++) {
            blur(px, w, h, 1, w);
            blur(px, h, w, w, 1);
        }
        bitmap.setPixels(px, 0, w, 0, 0, w, h);
    }

    private void blur(int[] px, int len, int lines, int step, int lineStep) {
        int[] line = new int[len];
        for (int l = 0; l < lines; l++) {
            int base = l * lineStep;
            for (int i = 0; i < len; i++) {
                long a = 0, r = 0, g = 0, b = 0;
                int n = 0;
                for (int k = Math.max(0, i - radius); k <= Math.min(len - 1, i + radius); k++, n++) {
                    int c = px[base + k * step];
                    a += c >>> 24; r += (c >> 16) & 0xff; g += (c >> 8) & 0xff; b += c & 0xff;
                }
                line[i] = (int) (a / n) << 24 | (int) (r / n) << 16 | (int) (g / n) << 8 | (int) (b / n);
            }
            for (int i = 0; i < len; i++) px[base + i * step] = line[i];
        }
    }
}
