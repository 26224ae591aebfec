/*
 * Keeps the poster container's visibility in step with a show or hide animation and runs an
 * optional callback when the animation ends. For a show, the container becomes visible at the
 * start, so the animation plays on a visible view. For a hide, it is hidden only at the end, after
 * the animation has played.
 */
package com.vk.newsfeed.posting.viewpresenter.poster;

import android.animation.Animator;
import android.animation.Animator.AnimatorListener;
import android.view.View;
import android.widget.FrameLayout;

import com.vk.extensions.ViewExt;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class PosterAnimatorListener implements AnimatorListener {
    final PosterPostingView view;
    final boolean show;
    final Function0 callback;

    PosterAnimatorListener(PosterPostingView posterPostingView, boolean show, Function0 callback) {
        this.view = posterPostingView;
        this.show = show;
        this.callback = callback;
    }

    public final void onAnimationEnd(Animator animator) {
        if (!this.show) {
            FrameLayout container = PosterPostingView.getContainer(this.view);
            if (container != null) {
                ViewExt.setVisible((View) container, false);
            }
        }
        // The callback runs after a show as well as a hide, and because Animator also calls
        // onAnimationEnd after a cancel, it fires then too.
        if (this.callback != null) {
            Unit unit = (Unit) this.callback.invoke();
        }
    }

    public final void onAnimationStart(Animator animator) {
        if (this.show) {
            FrameLayout container = PosterPostingView.getContainer(this.view);
            if (container != null) {
                ViewExt.setVisible((View) container, true);
            }
        }
    }

    public final void onAnimationCancel(Animator animator) {
    }

    public final void onAnimationRepeat(Animator animator) {
    }
}
