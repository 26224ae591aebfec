package com.vk.attachpicker.drawing;

import android.graphics.Bitmap;
import android.graphics.Canvas;

/**
 * Drawing surfaces of the editors.
 */
public class DrawingCanvas {

    /** A transparent bitmap of the given size and a canvas that draws on it. */
    public static class DrawingLayer {
        public final Bitmap bitmap;
        public final Canvas canvas;

        public DrawingLayer(int width, int height) {
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            canvas = new Canvas(bitmap);
        }
    }
}
