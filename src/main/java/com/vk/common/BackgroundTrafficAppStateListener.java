/*
 * Relays app foreground and background events to the UndesirableBackgroundTrafficInterceptor
 * companion; the time argument of both callbacks is ignored, and the constructor is
 * package-private.
 */
package com.vk.common;

import com.vk.core.network.interceptors.UndesirableBackgroundTrafficInterceptor;

public final class BackgroundTrafficAppStateListener implements AppStateListener {

    BackgroundTrafficAppStateListener() {

    }

    @Override
    public void onForeground(long time) {
        UndesirableBackgroundTrafficInterceptor.Companion.onAppForeground();
    }

    @Override
    public void onBackground(long time) {
        UndesirableBackgroundTrafficInterceptor.Companion.onAppBackground();
    }
}
