package com.vk.im.engine

/** Why the engine was started. */
enum class StartCause {
    APP_START,
    PUSH
}
