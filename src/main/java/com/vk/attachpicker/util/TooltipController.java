/*
 * Shows a hint view at full opacity and hides it after a delay: show posts the single HideRunnable
 * on the view, which fades the view's alpha to zero and then sets it gone.
 */
package com.vk.attachpicker.util;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

/**
 * Shows a hint view and fades it out after a while.
 */
public class TooltipController {

    private final View tooltipView;

    public TooltipController(View tooltipView) {
        this.tooltipView = tooltipView;
    }

    public void show(long durationMs) {
        tooltipView.animate().cancel();
        tooltipView.setAlpha(1f);
        tooltipView.setVisibility(View.VISIBLE);
        // Removes a hide still pending, so the delay counts from the latest show.
        tooltipView.removeCallbacks(hide);
        tooltipView.postDelayed(hide, durationMs);
    }

    /**
     * A single instance, so that removeCallbacks in show matches the one posted.
     */
    private final Runnable hide = new HideRunnable(this);

    static View getTooltipView(TooltipController controller) {
        return controller.tooltipView;
    }

    static class HideRunnable implements Runnable {
        final TooltipController controller;

        HideRunnable(TooltipController controller) {
            this.controller = controller;
        }

        @Override
        public void run() {
            TooltipController.getTooltipView(controller).animate().alpha(0.0F).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animator) {
                    // 8 is View.GONE.
                    TooltipController.getTooltipView(HideRunnable.this.controller).setVisibility(8);
                }
            }).start();
        }
    }
}
