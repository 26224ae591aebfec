/*
 * Implements ImageViewerListener with no behavior: getViewAt and getBounds return null for every
 * input, and onOpen and onClose do nothing.
 */
package com.vk.bridges;

import android.graphics.Rect;
import android.view.View;

public class DefaultImageViewerListener implements ImageViewerListener {

    @Override
    public View getViewAt(int position) {
        return null;
    }

    @Override
    public void onOpen() {

    }

    @Override
    public void onClose() {

    }

    @Override
    public Rect getBounds() {
        return null;
    }
}
