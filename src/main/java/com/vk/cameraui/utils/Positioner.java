package com.vk.cameraui.utils;

import android.view.View;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.TimeUnit;

/**
 * Turns the camera screen's controls upright for the device's rotation; a view can be placed
 * at once or after a delay, and stays pending until then.
 */
public class Positioner {
    private final Set<View> pendingViews = new HashSet<>();
    private int rotation;

    public void setRotation(int rotation) {
        this.rotation = rotation;
    }

    public void applyPosition(View view, PositionListener listener, boolean animate) {
        if (animate) {
            view.animate().rotation(rotation).start();
        } else {
            view.setRotation(rotation);
        }
        if (listener != null) {
            listener.onPositioned(view, rotation);
        }
    }

    /** Places the view after delayMs, unless it is pending already. */
    public void applyPositionDelayed(View view, PositionListener listener, boolean animate, long delayMs) {
        if (pendingViews.add(view)) {
            Observable.timer(delayMs, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new RemoveViewConsumer<Long>(this, view, listener, animate));
        }
    }

    public boolean isPending(View view) {
        return pendingViews.contains(view);
    }

    static Set<View> getPendingViews(Positioner positioner) {
        return positioner.pendingViews;
    }
}
