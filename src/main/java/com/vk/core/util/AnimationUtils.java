/*
 * A single shared decelerating interpolator, with factor 1.5, used as the default for animations.
 */
package com.vk.core.util;

import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;

/**
 * The app's animation defaults.
 */
public class AnimationUtils {
    public static final Interpolator defaultInterpolator = new DecelerateInterpolator(1.5f);
}
