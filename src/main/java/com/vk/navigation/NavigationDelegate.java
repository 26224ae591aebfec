package com.vk.navigation;

import android.app.Activity;

/**
 * Carries out navigation on behalf of the activity that hosts the app's screens.
 */
public abstract class NavigationDelegate<T extends Activity> {
    protected final T activity;

    public NavigationDelegate(T activity) {
        this.activity = activity;
    }

    public T getActivity() {
        return activity;
    }
}
