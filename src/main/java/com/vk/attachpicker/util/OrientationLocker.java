/*
 * Locks and unlocks an activity's screen orientation on request.
 */
package com.vk.attachpicker.util;

import android.app.Activity;
import android.content.pm.ActivityInfo;

/**
 * Keeps an activity in its current orientation while enabled.
 */
public class OrientationLocker {
    private final Activity activity;

    public OrientationLocker(Activity activity) {
        this.activity = activity;
    }

    public void setEnabled(boolean enabled) {
        // LOCKED holds the current orientation; UNSPECIFIED lets the system choose again.
        activity.setRequestedOrientation(enabled ? ActivityInfo.SCREEN_ORIENTATION_LOCKED : ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
    }
}
