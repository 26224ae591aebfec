/*
 * A callback for objects that react when the device configuration changes.
 */
package com.vk.music.playlist.modern.holders

import android.content.res.Configuration

interface OnConfigChangedListener {
    fun onConfigChanged(configuration: Configuration)
}
