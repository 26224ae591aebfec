package com.vk.m

import com.dalsaza.lite.utils.L
import java.io.File

/** Copies the device log into a file through the system's logcat tool. */
class Logcat(private val path: String) {
    private var process: Process? = null

    fun start() {
        try {
            LogUtils.prepareFile(File(path))
            process = ProcessBuilder("logcat", "-v", "time", "-f", path).start()
        } catch (e: Exception) {
            L.d(e)
        }
    }
}
