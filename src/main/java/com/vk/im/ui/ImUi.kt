package com.vk.im.ui

import android.content.Context
import com.dalsaza.lite.auth.VKAccountManager
import com.vk.im.engine.ImEngine

/** The messaging screens' way to the engine of the signed-in user (set up by the application). */
object ImUi {
    @JvmStatic
    fun engine(context: Context): ImEngine = ImEngine.get()

    @JvmStatic
    fun currentUserId(): Int = VKAccountManager.getCurrent().uid
}
