package com.vk.stories.editor.base;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Fades an editor's controls in when it opens, and out (then gone) when they are hidden.
 */
public class BaseCameraEditorViewAnimationsDelegate {
    private final List<View> controls = new ArrayList<>();

    public void addControl(View view) {
        controls.add(view);
    }

    /** Adds the fade-in of every control to the set. */
    public void setup(AnimatorSet ready) {
        List<Animator> fades = new ArrayList<>();
        for (View v : controls) {
            fades.add(ObjectAnimator.ofFloat(v, View.ALPHA, 0f, 1f));
        }
        ready.playTogether(fades);
    }

    public Animator hide(View view) {
        Animator fade = ObjectAnimator.ofFloat(view, View.ALPHA, view.getAlpha(), 0f);
        fade.addListener(new HideViewOnAnimationEnd(this, view));
        fade.start();
        return fade;
    }
}
