package com.vk.m

import java.io.File
import java.io.FileOutputStream
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** File helpers of the log writer; failures are swallowed, as logging must never break the app. */
object LogUtils {

    fun write(stream: FileOutputStream?, msg: String) {
        try {
            stream?.write(msg.toByteArray())
        } catch (ignored: Exception) {
        }
    }

    /** Makes the file and its folders exist. */
    fun prepareFile(file: File): Boolean = try {
        file.parentFile?.mkdirs()
        file.exists() || file.createNewFile()
    } catch (e: Exception) {
        false
    }

    fun writeHeader(appId: String, file: File) {
        openStream(file)?.use { write(it, "--- $appId " + SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(Date()) + " ---\n") }
    }

    @JvmOverloads
    fun openStream(file: File, append: Boolean = true): FileOutputStream? = try {
        FileOutputStream(file, append)
    } catch (e: Exception) {
        null
    }

    fun clearFile(file: File) {
        openStream(file, false)?.close()
    }
}
