package com.vk.attachpicker.widget;

import android.util.Property;

final class ClippingView$6 extends Property<ClippingView, Integer> {
    ClippingView$6(Class<Integer> type, String name) {
        super(type, name);
    }

    @Override
    public Integer get(ClippingView view) {
        return view.getClipLeft();
    }

    @Override
    public void set(ClippingView view, Integer value) {
        // Sets both the current and the target clip so they agree after each animated step.
        ClippingView.setClipLeftInternal(view, value);
        ClippingView.setTargetClipLeft(view, value);
        view.invalidate();
    }
}
