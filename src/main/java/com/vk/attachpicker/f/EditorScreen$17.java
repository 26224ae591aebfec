package com.vk.attachpicker.f;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

class EditorScreen$17 extends AnimatorListenerAdapter {
    final EditorScreen screen;

    EditorScreen$17(EditorScreen screen) {
        this.screen = screen;
    }

    /**
     * When the fade ends, hide the fading view. 4 is View.INVISIBLE, which keeps its layout space.
     */
    public void onAnimationEnd(Animator animator) {
        EditorScreen.getFadingView(this.screen).setVisibility(4);
    }
}
