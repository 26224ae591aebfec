package com.vk.attachpicker.f;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

class EditorScreen$37 extends AnimatorListenerAdapter {
    final View view;
    final int translationY;
    final EditorScreen screen;

    EditorScreen$37(EditorScreen screen, View view, int translationY) {
        this.screen = screen;
        this.view = view;
        this.translationY = translationY;
    }

    /**
     * After the animation, hide the panel and controls (8 is View.GONE). Then restore the view's
     * translation and make it visible (0 is View.VISIBLE).
     */
    public void onAnimationEnd(Animator animator) {
        EditorScreen.getPanelView(this.screen).setVisibility(8);
        EditorScreen.getControlsView(this.screen).setVisibility(8);
        view.setTranslationY(translationY);
        view.setVisibility(0);
    }
}
