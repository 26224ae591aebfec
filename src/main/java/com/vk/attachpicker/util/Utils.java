package com.vk.attachpicker.util;

import android.view.View;

import com.vk.extensions.ViewFunctionsKt;

/**
 * Small view and maths helpers of the editor.
 */
public class Utils {

    /** Runs the action once the view is laid out. */
    public static void runAfterLayout(View view, final Runnable action) {
        ViewFunctionsKt.waitForLayout(view, () -> {
            action.run();
            return kotlin.Unit.INSTANCE;
        });
    }

    public static int lerp(int from, int to, float fraction) {
        return Math.round(from + (to - from) * fraction);
    }

    /** The colour between from (fraction 0) and to (1), channel by channel. */
    public static int blendColors(int from, int to, float fraction) {
        int a = lerp(from >>> 24, to >>> 24, fraction);
        int r = lerp((from >> 16) & 0xFF, (to >> 16) & 0xFF, fraction);
        int g = lerp((from >> 8) & 0xFF, (to >> 8) & 0xFF, fraction);
        int b = lerp(from & 0xFF, to & 0xFF, fraction);
        return (a << 24) | (r << 16) | (g << 8) | b;
    }
}
