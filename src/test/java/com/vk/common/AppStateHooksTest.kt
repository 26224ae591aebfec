package com.vk.common

import com.dalsaza.lite.sync.online.VkOnlineServiceManager
import com.vk.core.network.interceptors.UndesirableBackgroundTrafficInterceptor
import com.vk.newsfeed.waitUntil
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

/**
 * The first activity started brings the app to the foreground (online, traffic allowed), and
 * the first start goes online once it has signed in; the last stopped sends it back, offline 50 s later.
 */
@RunWith(RobolectricTestRunner::class)
class AppStateHooksTest {
    @Test
    fun foregroundAndBackgroundHooks() {
        val server = com.vk.newsfeed.startFeedServer()
        val launcher = com.vk.newsfeed.launcher
        waitUntil("online") { server.store.table("online").firstOrNull()?.optBoolean("online") == true }
        assertTrue(VkOnlineServiceManager.isOnline && AppStateTracker.isInForeground)
        assertFalse(UndesirableBackgroundTrafficInterceptor.isAppInBackground)
        launcher.pause().stop()
        assertTrue(UndesirableBackgroundTrafficInterceptor.isAppInBackground)
        ShadowLooper.idleMainLooper(49, TimeUnit.SECONDS)
        assertTrue(VkOnlineServiceManager.isOnline)
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        waitUntil("offline") { server.store.table("online").firstOrNull()?.optBoolean("online") == false }
        server.stop()
    }
}
