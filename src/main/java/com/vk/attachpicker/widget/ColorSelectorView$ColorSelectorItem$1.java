package com.vk.attachpicker.widget;

import android.util.Property;

final class ColorSelectorView$ColorSelectorItem$1 extends Property<ColorSelectorView.ColorSelectorItem, Float> {
    ColorSelectorView$ColorSelectorItem$1(Class<Float> type, String name) {
        super(type, name);
    }

    @Override
    public Float get(ColorSelectorView.ColorSelectorItem item) {
        return item.getProgress();
    }

    @Override
    public void set(ColorSelectorView.ColorSelectorItem item, Float value) {
        // A null value would throw when it is unboxed.
        item.setProgress(value.floatValue());
    }
}
