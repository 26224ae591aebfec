package com.vk.navigation;

import android.app.Activity;

/**
 * The navigation delegate of the app's main activity.
 */
public abstract class VKNavigationDelegate<T extends Activity> extends NavigationDelegate<T> {
    public VKNavigationDelegate(T activity) {
        super(activity);
    }
}
