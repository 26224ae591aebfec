/*
 * On foreground, starts the online service and IM background sync only when the user is
 * authorized; on background, stops the online service and notifies IM sync regardless of
 * authorization.
 */
package com.vk.common;

import com.vk.bridges.AuthBridge;
import com.dalsaza.lite.im.ImBgSyncHelper;
import com.dalsaza.lite.sync.online.VkOnlineServiceManager;

import java.util.concurrent.TimeUnit;

public final class OnlineAppStateListener implements AppStateListener {

    OnlineAppStateListener() {
    }

    @Override
    public void onForeground(final long time) {
        if (AuthBridge.getBridge().isAuthorized()) {
            VkOnlineServiceManager.INSTANCE.start();
            ImBgSyncHelper.onAppForeground();
        }
    }

    @Override
    public void onBackground(final long time) {
        // TimeUnit turns 50 seconds into 50000 milliseconds, the value passed to stop.
        VkOnlineServiceManager.INSTANCE.stop(TimeUnit.SECONDS.toMillis(50));
        ImBgSyncHelper.onAppBackground();
    }
}
