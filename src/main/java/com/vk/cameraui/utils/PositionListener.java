package com.vk.cameraui.utils;

import android.view.View;

/**
 * Hears that the positioner has placed a view.
 */
public interface PositionListener {
    void onPositioned(View view, int rotation);
}
