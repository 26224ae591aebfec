/*
 * Fresco postprocessor that makes a small blurred, dimmed copy of an image. It sizes a new bitmap
 * so its longer side is 200 px, copies the source into it scaled, blurs it natively with radius
 * 10, then paints a translucent dark layer over it. The name and the cache key are the same fixed
 * string, so every result of this transform shares one postprocessor key.
 */
package com.vk.imageloader.a;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.facebook.cache.common.CacheKey;
import com.facebook.cache.common.SimpleCacheKey;
import com.facebook.common.references.CloseableReference;
import com.facebook.imagepipeline.bitmaps.PlatformBitmapFactory;
import com.facebook.imagepipeline.request.BasePostprocessor;
import com.vk.attachpicker.jni.Native;
import com.vk.core.util.BitmapUtils;
import com.vk.imageloader.ImageLoaderUtils;

public class StoriesProfileButtonTransform extends BasePostprocessor {
    @Override
    public String getName() {
        return "StoriesProfileButtonTransform";
    }

    @Override
    public CacheKey getPostprocessorCacheKey() {
        return new SimpleCacheKey("StoriesProfileButtonTransform");
    }

    @Override
    public CloseableReference<Bitmap> process(Bitmap source, PlatformBitmapFactory bitmapFactory) {
        int w;
        int h;
        float ar = BitmapUtils.getAspectRatio(source);
        // Fit the longer side into 200 px, keeping the aspect ratio
        int i = 200;
        // Traced: an aspect ratio of 2.0 gives 200x100, 0.5 gives 100x200, and exactly 1.0 leaves
        // i at 200, giving 200x200.
        if (ar > 1.0f) {
            w = 200;
            h = (int) (200 / ar);
        } else {
            if (ar < 1.0f) {
                i = (int) (200 * ar);
            }
            w = i;
            h = 200;
        }
        CloseableReference<Bitmap> bitmapRef = bitmapFactory.createBitmap(w, h);
        try {
            Bitmap blurredBitmap = bitmapRef.get();
            ImageLoaderUtils.copyScaled(source, blurredBitmap);
            Native.blurBitmap(blurredBitmap, 10);
            Canvas canvas = new Canvas(blurredBitmap);
            Paint paint = new Paint();
            // Translucent black overlay (0x33000000) to dim the blurred image
            paint.setColor(855638016);
            canvas.drawRect(0.0f, 0.0f, canvas.getWidth(), canvas.getHeight(), paint);
            // The caller gets its own clone, while finally closes the local reference, so the
            // bitmap outlives this method only through the returned clone.
            return CloseableReference.cloneOrNull(bitmapRef);
        } finally {
            CloseableReference.closeSafely(bitmapRef);
        }
    }
}
