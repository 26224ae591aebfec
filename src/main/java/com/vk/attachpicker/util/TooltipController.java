package com.vk.attachpicker.util;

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
        tooltipView.removeCallbacks(hide);
        tooltipView.postDelayed(hide, durationMs);
    }

    private final Runnable hide = new TooltipController$2(this);

    static View getTooltipView(TooltipController controller) {
        return controller.tooltipView;
    }
}
