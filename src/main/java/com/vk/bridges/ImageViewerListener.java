/*
 * Declares callbacks for a view at a position, open and close events and a bounds Rect; the nested
 * helper's notifyOpened and notifyClosed have empty bodies.
 */
package com.vk.bridges;

import android.graphics.Rect;
import android.view.View;

public interface ImageViewerListener {
    View getViewAt(int position);
    void onOpen();
    void onClose();

    Rect getBounds();

    final class ImageViewerListenerHelper {

        public static void notifyOpened(final ImageViewerListener listener) {

        }

        public static void notifyClosed(final ImageViewerListener listener) {

        }
    }
}
