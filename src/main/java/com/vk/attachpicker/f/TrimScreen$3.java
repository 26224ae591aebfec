package com.vk.attachpicker.f;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.vk.attachpicker.Picker;

class TrimScreen$3 extends AnimatorListenerAdapter {
    final TrimScreen screen;

    TrimScreen$3(TrimScreen screen) {
        this.screen = screen;
    }

    /**
     * Waits 16 ms, about one frame at 60 fps, before destroying the screen. The callback is
     * notified afterwards, and only if one is set.
     */
    public void onAnimationEnd(Animator animator) {
        Picker.postDelayed(new Runnable() {
            public void run() {
                TrimScreen.destroy(screen);
                if (TrimScreen.getCallback(screen) != null)
                    TrimScreen.getCallback(screen).onFinished();
            }
        }, 16L);
    }
}
