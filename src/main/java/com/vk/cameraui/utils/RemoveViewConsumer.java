/*
 * Ignores the emitted Long; each time, applies the stored view's position through the Positioner,
 * then drops the view from its pending views.
 */
package com.vk.cameraui.utils;

import android.view.View;

import io.reactivex.functions.Consumer;

final class RemoveViewConsumer<T> implements Consumer<Long> {
    final Positioner positioner;
    final View view;
    final PositionListener listener;
    final boolean animate;

     RemoveViewConsumer(Positioner positioner, View view, PositionListener listener, boolean animate) {
        this.positioner = positioner;
        this.view = view;
        this.listener = listener;
        this.animate = animate;
    }

    @Override
    public final void accept(Long it) {
        this.positioner.applyPosition(this.view, this.listener, this.animate);
        // Runs after applyPosition, so the view is still pending during that call.
        Positioner.getPendingViews(this.positioner).remove(this.view);
    }
}
