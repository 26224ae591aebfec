package com.vk.attachpicker.stickers.text;

import android.graphics.Typeface;

import com.vk.attachpicker.Picker;

/**
 * Defers loading a font from the app assets until getTypeface() is first called, then returns the
 * same cached Typeface on every later call.
 */
public class LazyTypeface {

    private final String assetPath;
    private Typeface typeface;

    public LazyTypeface(String assetPath) {
        this.assetPath = assetPath;
    }

    public Typeface getTypeface() {
        if (typeface == null) {
            typeface = Typeface.createFromAsset(Picker.getContext().getAssets(), assetPath);
        }
        return typeface;
    }
}
