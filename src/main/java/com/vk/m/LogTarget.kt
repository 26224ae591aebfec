package com.vk.m

import com.dalsaza.lite.utils.L
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** Where the app's log lines go (the [L] lines among them). */
interface LogTarget : L.Logger {
    fun start()

    override fun log(tag: String, msg: String)

    /** Writes lines through a [LogWriter]'s sink once it is open. */
    open class BaseLogTarget(val writer: LogWriter) : LogTarget {
        private var opened = false
        private val format = SimpleDateFormat("MM-dd HH:mm:ss.SSS", Locale.US)

        override fun start() {
            writer.start()
            opened = writer.getSink().open()
        }

        override fun log(tag: String, msg: String) {
            if (opened) writer.getSink().write(format.format(Date()) + " " + LogWriter.logTag + "/" + tag + ": " + msg + "\n")
        }
    }
}
