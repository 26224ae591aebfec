package com.vk.media.player.utils

import android.os.Build

class PlayerUtils {
    object Device {
        /** Decoders before Android 6 can't take over a surface another decoder used. */
        @JvmStatic
        fun canReuseSurface(): Boolean = Build.VERSION.SDK_INT >= 23
    }
}
