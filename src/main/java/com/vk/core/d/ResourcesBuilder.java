/*
 * Lets each PlayingDrawableBuilder setter take a resource id instead of a raw value, resolving it
 * through the given context before calling the base setter. Frames come from an integer resource,
 * stroke width, padding, corner radius and spacing from dimension resources, and the colour
 * through ContextCompat.
 */
package com.vk.core.d;

import android.content.Context;
import android.support.v4.content.ContextCompat;

public final class ResourcesBuilder extends PlayingDrawableBuilder {

    private final Context context;

    public ResourcesBuilder(Context context) {
        this.context = context;
    }

    @Override
    public PlayingDrawableBuilder setFrames(int resId) {
        return super.setFrames(context.getResources().getInteger(resId));
    }

    @Override
    public PlayingDrawableBuilder setStrokeWidth(int resId) {
        // getDimensionPixelSize converts the dimension to whole pixels, rounding the value, so the
        // base setter receives device pixels.
        return super.setStrokeWidth(context.getResources().getDimensionPixelSize(resId));
    }

    @Override
    public PlayingDrawableBuilder setPadding(int resId) {
        return super.setPadding(context.getResources().getDimensionPixelSize(resId));
    }

    @Override
    public PlayingDrawableBuilder setCornerRadius(int resId) {
        return super.setCornerRadius(context.getResources().getDimensionPixelSize(resId));
    }

    @Override
    public PlayingDrawableBuilder setSpacing(int resId) {
        return super.setSpacing(context.getResources().getDimensionPixelSize(resId));
    }

    @Override
    public PlayingDrawableBuilder setColor(int resId) {
        return super.setColor(ContextCompat.getColor(context, resId));
    }
}
