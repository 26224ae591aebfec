package com.vk.im.ui

import android.content.Context
import com.vk.api.sdk.VKApiManager
import com.vk.im.engine.ImEngine

/** The messaging screens' way to the engine of the signed-in user. */
object ImUi {
    /** The signed-in user (the stand-in server's "Sam Doe"). */
    const val CURRENT_USER_ID = 100

    @JvmStatic
    fun engine(context: Context): ImEngine = ImEngine.init(context.applicationContext, CURRENT_USER_ID, VKApiManager())
}
