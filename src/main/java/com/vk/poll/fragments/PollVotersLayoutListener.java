/*
 * On each global layout pass, passes the scrolling view to the app bar shadow view through
 * setScrollingView. Both are held through weak references, so the listener does not keep them
 * alive.
 */
package com.vk.poll.fragments;

import android.view.View;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;

import com.vk.core.view.AppBarShadowView;

import java.lang.ref.WeakReference;

final class PollVotersLayoutListener implements OnGlobalLayoutListener {
    final WeakReference appBar;
    final WeakReference view;

    PollVotersLayoutListener(WeakReference appBarRef, WeakReference viewRef) {
        this.appBar = appBarRef;
        this.view = viewRef;
    }

    public final void onGlobalLayout() {
        // Only the app bar is null-checked; if the scrolling view is gone, null is passed on.
        AppBarShadowView it = (AppBarShadowView) this.appBar.get();
        if (it != null) {
            it.setScrollingView((View) this.view.get());
        }
    }
}
