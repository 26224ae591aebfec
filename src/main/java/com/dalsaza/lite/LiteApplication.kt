package com.dalsaza.lite

import android.app.Application
import com.dalsaza.lite.auth.VKAccountManager
import com.vk.api.sdk.VKApiManager
import com.vk.core.util.AppContextHolder
import com.vk.im.engine.ImEngine

/**
 * The app's process-wide start: sets up what the screens share before the launcher shows.
 */
class LiteApplication : Application() {
    /** The app's log file target (see [com.vk.m.LogWriter]). */
    val logTarget = com.vk.m.DefaultLogTarget()

    override fun onCreate() {
        super.onCreate()
        AppContextHolder.context = this
        // Messaging: the engine of the signed-in account, made on first use (ImEngine.get()).
        ImEngine.setup(this, VKApiManager()) { VKAccountManager.getCurrent().uid }
        // Server clock (utils.getServerTime, then hourly), app-state hooks (online state, IM sync,
        // background traffic) and the log file writer.
        com.vk.utils.b.ServerClock.init(this, com.vk.utils.VkTimeResolver())
        com.vk.utils.b.ServerClock.restart(this)
        com.vk.common.AppStateTracker.init(this)
        com.vk.m.LogWriter.logPath = java.io.File(filesDir, "logs/app.log").path
        com.vk.m.LogWriter.logPrefix = "app"
        com.vk.m.LogWriter.appId = packageName
        logTarget.start()
        com.dalsaza.lite.utils.L.logger = logTarget
        // Stats counters (counters.php) go out each time the app comes to the foreground.
        com.vk.common.AppStateTracker.addListener(object : com.vk.common.AppStateListener {
            override fun onForeground(time: Long) = com.vk.utils.CountersPhp.sendStats()
            override fun onBackground(time: Long) {}
        })
    }
}
