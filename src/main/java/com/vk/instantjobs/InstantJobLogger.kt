package com.vk.instantjobs

/** Receives the job manager's log lines. */
interface InstantJobLogger {
    fun log(level: InstantJobLogLevel, msg: String, th: Throwable?)
}

/** Lines below the configured level are dropped. */
enum class InstantJobLogLevel {
    DEBUG,
    INFO,
    WARNING,
    ERROR,
    NONE
}
