package com.vk.attachpicker.util;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

class TooltipController$2 implements Runnable {
    final TooltipController controller;

    TooltipController$2(TooltipController controller) {
        this.controller = controller;
    }

    @Override
    public void run() {
        // Fades the tooltip out, then changes its visibility when the fade ends. setListener
        // replaces any listener set earlier on this view's animator.
        TooltipController.getTooltipView(controller).animate().alpha(0.0F).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animator) {
                TooltipController.getTooltipView(TooltipController$2.this.controller).setVisibility(8);
            }
        }).start();
    }
}
