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
    override fun onCreate() {
        super.onCreate()
        AppContextHolder.context = this
        // Messaging: the engine of the signed-in account, made on first use (ImEngine.get()).
        ImEngine.setup(this, VKApiManager()) { VKAccountManager.getCurrent().uid }
    }
}
