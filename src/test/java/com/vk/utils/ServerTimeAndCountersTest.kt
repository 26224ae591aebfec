package com.vk.utils

import com.dalsaza.lite.LauncherActivity
import com.vk.analytics.AnalyticsPreferences
import com.vk.newsfeed.startFeedServer
import com.vk.newsfeed.waitUntil
import com.vk.utils.b.ServerClock
import com.vk.utils.b.ServerTimeResolver
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.TestScheduler
import org.junit.Assert.assertEquals
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.util.concurrent.TimeUnit

/** The clock takes the server's time over a wrong saved difference; counters go out as the app comes to the foreground, to the configured addresses after 5 s, else to the fixed one, all on this machine. */
@RunWith(RobolectricTestRunner::class)
class ServerTimeAndCountersTest {
    private val app = RuntimeEnvironment.getApplication()

    /** The test scheduler must not outlive its test: later tests' delays would never fire. */
    @After
    fun resetSchedulers() = RxJavaPlugins.reset()

    @Test
    fun clockFollowsServer() {
        val server = startFeedServer()
        ServerClock.saveTimeDiff(app, System.currentTimeMillis() - 3_600_000)
        assertTrue(Math.abs(ServerClock.currentServerTime() - System.currentTimeMillis() + 3_600_000) < 1000)
        var got = 0L
        ServerClock.requestServerTime(app, object : ServerTimeResolver.ServerTimeListener {
            override fun onSuccess(serverTimeMs: Long) {
                got = serverTimeMs
            }

            override fun onError() {}
        })
        waitUntil("synced") { got > 0 }
        assertTrue(Math.abs(ServerClock.currentServerTime() - System.currentTimeMillis()) < 2000)
        server.stop()
    }

    @Test
    fun countersPingOnForegroundConfiguredThenFixedAddress() {
        val server = startFeedServer()
        // The app's start pinged the fixed address once; this test's own start comes after it.
        waitUntil("start ping") { server.store.table("counter_hits").size == 1 }
        com.vk.newsfeed.launcher.pause().stop()
        val time = TestScheduler()
        RxJavaPlugins.setComputationSchedulerHandler { time }
        AnalyticsPreferences.putString("config_stats_urls", "[\"https://stats.local/counters.php?r=RANDOM\", \"https://stats.local/counters.php?x=1\"]")
        val launcher = Robolectric.buildActivity(LauncherActivity::class.java).setup()
        time.advanceTimeBy(4, TimeUnit.SECONDS)
        Thread.sleep(200)
        assertEquals(1, server.store.table("counter_hits").size)
        time.advanceTimeBy(1, TimeUnit.SECONDS)
        waitUntil("hits") { server.store.table("counter_hits").size == 3 }
        assertTrue(server.store.table("counter_hits").any { it.getString("query").contains(Regex("\"r\":\"\\d+\"")) })
        AnalyticsPreferences.putString("config_stats_urls", "[]")
        launcher.pause().stop()
        launcher.start()
        waitUntil("fixed") { server.store.table("counter_hits").size == 4 }
        server.stop()
    }
}
