// Stands in for AppKit's view utilities (me.grishka.appkit.utils.V), not served by any registry;
// members under the names the callers use.
package me.grishka.appkit.utils;

import android.content.res.Resources;

public class V {
    /** Density-independent pixels to whole pixels, rounded. */
    public static int a(float dp) {
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }

    /** The same, under the name the discover rows use. */
    public static int dp(float dp) {
        return a(dp);
    }
}
