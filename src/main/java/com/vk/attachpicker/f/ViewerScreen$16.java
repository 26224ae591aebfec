package com.vk.attachpicker.f;

import android.view.View;

import com.vk.attachpicker.analytics.PhotoAttachesAnalytics;
import com.vk.attachpicker.events.NotificationCenter;
import com.vk.mediastore.system.MediaStoreEntry;

class ViewerScreen$16 implements View.OnClickListener {
    final ViewerScreen screen;

    ViewerScreen$16(ViewerScreen screen) {
        this.screen = screen;
    }

    public void onClick(View view) {
        // Taps during an animation are ignored.
        if (screen.isAnimating()) {
            return;
        }
        MediaStoreEntry entry = ViewerScreen.getCurrentEntry(screen);
        // Null or invalid entries do nothing.
        if ((entry != null) && (!entry.isInvalid())) {
            // Opening the editor or trimmer also selects the entry at the pager's current
            // position, unless it is already selected.
            if (!ViewerScreen.getSelection(screen).isSelected(entry)) {
                ViewerScreen.getSelection(screen).select(ViewerScreen.getViewPager(screen).getCurrentItem(), entry);
            }
            // Videos post notification 2 and open the trim screen; photos open the editor. Both
            // callbacks passed here do nothing.
            if (entry.isVideo) {
                NotificationCenter.getInstance().post(2);
                ViewerScreen.runWithTransition(screen, new Runnable() {
                    public void run() {
                        TrimScreen trimScreen = new TrimScreen(entry.uri, ViewerScreen.getTrimOptions(screen), new Callback() {
                            public void onFinished() {
                            }
                        });
                        screen.openScreen(trimScreen);
                    }
                });
            } else {
                ViewerScreen.runWithTransition(screen, new Runnable() {
                    public void run() {
                        PhotoAttachesAnalytics.INSTANCE.onEditorOpened();
                        // The current entry is read again when the transition runs, not taken from
                        // the value captured at tap time.
                        EditorScreen editorScreen = new EditorScreen(ViewerScreen.getCurrentEntry(screen), new Callback() {
                            public void onFinished() {
                            }
                        }, ViewerScreen.getEditorOptions(screen), screen);
                        screen.openScreen(editorScreen);
                    }
                });
            }
        }
    }
}
