/*
 * Static forwarders: attachTo goes to PostingViewBridge.attachTo, and onRotation passes its x and
 * y values unchanged to RotationEventBridge.
 */
package com.vk.newsfeed.posting;

import com.vk.utils.sensor.RotationEventBridge;

public final class PostingRotationBridge {
    public static void attachTo(PostingRotationView instance) {
        PostingViewBridge.attachTo(instance);
    }

    public static void onRotation(PostingRotationView instance, float x, float y) {
        RotationEventBridge.onRotation(instance, x, y);
    }
}
